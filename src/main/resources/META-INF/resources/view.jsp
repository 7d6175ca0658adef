<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>

<div class="emma-card">
	<img alt="${cardType}" src="${imgUrl}" />
	<p>${desc}</p>
	<ul>
		<c:forEach items="${benefits}" var="benefit">
			<li>${benefit}</li>
		</c:forEach>
	</ul>
	<a href="${summaryUrl}">Summary</a>
</div>
