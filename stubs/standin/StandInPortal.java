package standin;

import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.*;
import com.liferay.portal.json.JSONObjectImpl;
import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.events.*;
import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.json.*;
import com.liferay.portal.kernel.language.*;
import com.liferay.portal.kernel.model.*;
import com.liferay.portal.kernel.module.util.SystemBundleProvider;
import com.liferay.portal.kernel.portlet.*;
import com.liferay.portal.kernel.service.*;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.*;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.io.File;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.*;
import java.util.*;
import java.util.regex.*;

import javax.portlet.*;
import javax.servlet.ServletContext;
import javax.servlet.http.*;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.h2.jdbcx.JdbcDataSource;
import org.osgi.framework.*;

/**
 * Stand-in for Liferay Portal running this module (Tomcat, services over H2, the components of
 * target/classes/OSGI-INF) and for the EIP and APE APIs (an HTTP server).
 */
public class StandInPortal extends HttpServlet implements SystemBundleProvider {

	private static final Properties props = new Properties();

	private static GenericPortlet portlet;

	public static void main(String[] args) throws Exception {
		System.out.println("Stand-in portal: http://localhost:8080/c/portal/login");
		start(8080).getServer().await();
	}

	public static Tomcat start(int port) throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:portal;DB_CLOSE_DELAY=-1");
		InfrastructureUtil.setDataSource(dataSource);
		sql("runscript from 'classpath:/META-INF/sql/tables.sql'");
		sql("runscript from 'stubs/seed.sql'");
		HttpServer api = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		api.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			byte[] body = answer(path[1], path[2]).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		api.start();
		String url = "http://localhost:" + api.getAddress().getPort();
		props.setProperty("amfscp.eip.api.url", url + "/eip");
		props.setProperty("amfscp.ape.api.url", url + "/ape");
		props.setProperty("locales.enabled", "en_US,id_ID");
		// One handler answers the portal services, by the name of the method called.
		InvocationHandler portal = (p, m, a) -> switch (m.getName()) {
			case "get" -> props.getProperty((String) a[0]);
			case "createJSONObject" -> new JSONObjectImpl((String) a[0]);
			case "getAvailableLocales" -> new LinkedHashSet<>(Arrays.stream(props.getProperty("locales.enabled").split(",")).map(
				languageId -> Locale.forLanguageTag(languageId.replace('_', '-'))).toList());
			case "getUser" -> getUser(a[0] instanceof HttpServletRequest request ? request.getSession().getAttribute(WebKeys.USER_ID) : a[0]);
			case "getHttpServletRequest" -> ((LiferayPortletRequest) a[0]).getHttpServletRequest();
			case "getRole" -> model(Role.class, first("select * from Role_ where companyId = ? and name = ?", a));
			case "setUserRoles" -> {
				sql("delete from Users_Roles where userId = ?", a[0]);
				for (long roleId : (long[]) a[1]) {
					sql("insert into Users_Roles values (?, ?)", a[0], roleId);
				}
				yield null;
			}
			case "getGroup" -> model(Group.class, first("select * from Group_ where groupId = ?", a));
			case "getLatestArticleByUrlTitle" -> model(JournalArticle.class,
				first("select * from JournalArticle where groupId = ? and urlTitle = ? and status = ? order by version desc", a));
			case "getPortletApp" -> proxy(PortletApp.class, (p2, m2, a2) -> m2.getName().equals("isWARFile") ? true : no(m2));
			default -> no(m);
		};
		PropsUtil.setProps(proxy(Props.class, portal));
		new JSONFactoryUtil().setJSONFactory(proxy(JSONFactory.class, portal));
		new LanguageUtil().setLanguage(proxy(Language.class, portal));
		new PortalUtil().setPortal(proxy(Portal.class, portal));
		UserLocalServiceUtil.setService(proxy(UserLocalService.class, portal));
		RoleLocalServiceUtil.setService(proxy(RoleLocalService.class, portal));
		GroupLocalServiceUtil.setService(proxy(GroupLocalService.class, portal));
		JournalArticleLocalServiceUtil.setService(proxy(JournalArticleLocalService.class, portal));
		PortletLocalServiceUtil.setService(proxy(PortletLocalService.class, portal));
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(port);
		tomcat.getConnector();
		Context context = tomcat.addWebapp("", new File("src/main/resources/META-INF/resources").getAbsolutePath());
		Tomcat.addServlet(context, "portal", new StandInPortal());
		context.addServletMappingDecoded("/c/portal/*", "portal");
		context.addServletMappingDecoded("/group/*", "portal");
		tomcat.start();
		ServletContext servletContext = context.getServletContext();
		String name = property("javax.portlet.name");
		PortletContext portletContext = proxy(PortletContext.class, (p, m, a) -> switch (m.getName()) {
			case "getResourcePaths" -> servletContext.getResourcePaths((String) a[0]);
			case "getPortletContextName" -> name;
			case "getRequestDispatcher" -> proxy(PortletRequestDispatcher.class, (p2, m2, a2) -> {
				servletContext.getRequestDispatcher((String) a[0]).include(
					((LiferayPortletRequest) a2[0]).getHttpServletRequest(), ((LiferayPortletResponse) a2[1]).getHttpServletResponse());
				return null;
			});
			default -> null;
		});
		portlet = (GenericPortlet) Class.forName(find("javax.portlet.name[\\s\\S]*?class=\"([^\"]*)")).getDeclaredConstructor().newInstance();
		portlet.init(proxy(LiferayPortletConfig.class, (p, m, a) -> switch (m.getName()) {
			case "getInitParameter" -> property("init-param." + a[0]);
			case "getPortletName", "getPortletId" -> name;
			case "getPortletContext" -> portletContext;
			// As the portal does, the title comes from the key under the portlet's name.
			case "getResourceBundle" -> new PropertyResourceBundle(new StringReader("javax.portlet.title=" + ResourceBundle.getBundle(
				property("resource-bundle"), (Locale) a[0]).getString("javax.portlet.title." + name)));
			default -> no(m);
		}));
		return tomcat;
	}

	public static List<Map<String, Object>> sql(String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection connection = DataAccess.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			for (ResultSet resultSet = statement.execute() ? statement.getResultSet() : null; resultSet != null && resultSet.next();) {
				Map<String, Object> row = new HashMap<>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					row.put(resultSet.getMetaData().getColumnLabel(i), resultSet.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	public Bundle getSystemBundle() {
		BundleContext bundleContext = proxy(BundleContext.class, (p, m, a) -> m.getName().equals("createFilter") ? FrameworkUtil.createFilter((String) a[0]) : null);
		return proxy(Bundle.class, (p, m, a) -> m.getName().equals("getBundleContext") ? bundleContext : no(m));
	}

	@Override
	public int order() {
		return Integer.MAX_VALUE;
	}

	private static String answer(String api, String id) throws IOException {
		try {
			if (api.equals("eip")) {
				List<Map<String, Object>> rows = sql("select * from EipPolicy where policyNumber = ?", id);
				return rows.isEmpty() ? "{\"Body\":{\"status\":\"0\"}}" : """
					{"Body":{"status":"%s","IcAx_AXAAsiaCustomer_Type":{"hasPolicyAccount":[{"isAssociatedWithLifeInsuranceProduct":[{"planCd":"%s"}]}]}}}"""
					.formatted(rows.get(0).get("STATUS"), rows.get(0).get("PLANCD"));
			}
			List<Map<String, Object>> rows = sql("select * from ApeTotal where screenName = ?", id);
			return rows.isEmpty() ? "{\"code\":\"404\"}" : "{\"code\":\"200\",\"data\":{\"totalApe\":" + rows.get(0).get("TOTALAPE") + "}}";
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * A missing row throws the generic NoSuchModelException here, whereas Liferay throws the
	 * model's own subclass, such as NoSuchRoleException.
	 */
	private static Map<String, Object> first(String sql, Object... params) throws Exception {
		List<Map<String, Object>> rows = sql(sql, params);
		if (rows.isEmpty()) {
			throw new NoSuchModelException();
		}
		return rows.get(0);
	}

	private static User getUser(Object userId) throws Exception {
		Map<String, Object> row = first("select * from User_ where userId = ?", userId);
		List<Role> roles = new ArrayList<>();
		for (Map<String, Object> role : sql("select * from Role_ where roleId in (select roleId from Users_Roles where userId = ?)", userId)) {
			roles.add(model(Role.class, role));
		}
		row.put("ROLES", roles);
		return model(User.class, row);
	}

	/**
	 * A model here answers only getters whose name after "get" matches a column of the row;
	 * getScreenName reads SCREENNAME, for example. Every other method throws, unlike Liferay's
	 * models.
	 */
	private static <T> T model(Class<T> type, Map<String, Object> row) {
		return proxy(type, (p, m, a) -> {
			String column = m.getName().substring(3).toUpperCase();
			return row.containsKey(column) ? row.get(column) : no(m);
		});
	}

	private static Object no(Method method) {
		throw new UnsupportedOperationException(method.toString());
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler, Class<?>... more) {
		List<Class<?>> types = new ArrayList<>(List.of(more));
		types.add(type);
		return (T) Proxy.newProxyInstance(type.getClassLoader(), types.toArray(more), handler);
	}

	/**
	 * Searches the module's component descriptors.
	 */
	private static String find(String regex) throws IOException {
		StringBuilder descriptors = new StringBuilder();
		for (File file : new File("target/classes/OSGI-INF").listFiles()) {
			descriptors.append(Files.readString(file.toPath()));
		}
		Matcher matcher = Pattern.compile(regex).matcher(descriptors);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String property(String name) throws IOException {
		return find(name + "\" type=\"String\" value=\"([^\"]*)");
	}

	/**
	 * A sign-in form; sign-in and sign-out, running the LifecycleActions of their key; a site's page.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			String path = request.getServletPath() + request.getPathInfo();
			HttpSession session = request.getSession();
			// Any request carrying a screenName parameter signs that user in with no password,
			// unlike Liferay's login, which checks credentials.
			for (Map<String, Object> user : sql("select userId from User_ where screenName = ?", request.getParameter("screenName"))) {
				session.setAttribute(WebKeys.USER_ID, user.get("USERID"));
			}
			if (session.getAttribute(WebKeys.USER_ID) == null) {
				response.getWriter().print("<form method=\"post\" action=\"/c/portal/login\"><input name=\"screenName\"> <button>Sign in</button></form>");
			} else if (path.startsWith("/group/")) {
				User user = PortalUtil.getUser(request);
				// The whole path after /group is taken as a site's friendly URL. So
				// /group/customer/summary finds no site here, whereas Liferay would read it as
				// site /customer and page /summary.
				long groupId = (Long) first("select groupId from Group_ where friendlyURL = ?", request.getPathInfo()).get("GROUPID");
				ThemeDisplay themeDisplay = new ThemeDisplay();
				themeDisplay.setUser(user);
				themeDisplay.setLanguageId(user.getLanguageId());
				themeDisplay.setSiteGroupId(groupId);
				themeDisplay.setScopeGroupId(groupId);
				themeDisplay.setPathContext(request.getContextPath());
				themeDisplay.setPathFriendlyURLPrivateGroup("/group");
				request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
				PrintWriter writer = response.getWriter();
				writer.print("<html><body><p>" + user.getScreenName() + " <a href=\"/c/portal/logout\">Sign out</a></p>");
				// Render request and response methods not handled below give null here. So
				// parameters, preferences and portlet URLs are absent, unlike in a real render.
				portlet.render(proxy(RenderRequest.class, (p, m, a) -> switch (m.getName()) {
					case "getAttribute" -> request.getAttribute((String) a[0]);
					case "setAttribute" -> {
						request.setAttribute((String) a[0], a[1]);
						yield null;
					}
					case "getPortletMode" -> PortletMode.VIEW;
					case "getWindowState" -> WindowState.NORMAL;
					case "getLocale" -> Locale.forLanguageTag(user.getLanguageId().replace('_', '-'));
					case "getHttpServletRequest" -> request;
					default -> null;
				}, LiferayPortletRequest.class), proxy(RenderResponse.class, (p, m, a) -> switch (m.getName()) {
					case "setTitle" -> {
						writer.print("<h2>" + a[0] + "</h2>");
						yield null;
					}
					case "getHttpServletResponse" -> response;
					default -> null;
				}, LiferayPortletResponse.class));
				writer.print("</body></html>");
			} else {
				// Only the first action this module registers for the login or logout post key
				// runs. Liferay runs every registered action, as well as pre-event actions, which
				// this stub never runs.
				String action = find(path.substring(10) + ".events.post\"[\\s\\S]*?class=\"([^\"]*)");
				((LifecycleAction) Class.forName(action).getDeclaredConstructor().newInstance()).processLifecycleEvent(new LifecycleEvent(request, response));
				if (path.endsWith("out")) {
					session.invalidate();
				}
				response.sendRedirect(path.endsWith("out") ? "/c/portal/login" : "/group/customer");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

}
