-- Stand-in portal data, after tables.sql: the portal's tables, the EIP and APE data, the module's data.
create table User_ (userId bigint primary key, companyId bigint default 1, screenName varchar(75), languageId varchar(75) default 'en_US');
create table Role_ (roleId bigint primary key, companyId bigint default 1, name varchar(75));
create table Users_Roles (userId bigint, roleId bigint);
create table Group_ (groupId bigint primary key, friendlyURL varchar(255));
create table JournalArticle (id_ bigint primary key, groupId bigint, urlTitle varchar(255), version double, status int, content varchar(4000));
create table EipPolicy (policyNumber varchar(75) primary key, status varchar(8), planCd varchar(75));
create table ApeTotal (screenName varchar(75) primary key, totalApe bigint);
insert into Role_ (roleId, name) values (1, 'CARD_GOLD'), (2, 'CARD_PLATINUM'), (3, 'CARD_SIGNATURE'), (4, 'Customer');
insert into User_ (userId, screenName) values (11, 'siti'), (12, 'budi'), (13, 'andi'), (14, 'dewi'), (15, 'rina'), (16, 'fatimah'), (17, 'eko');
insert into Users_Roles values (11, 3), (11, 4), (12, 1), (12, 4), (13, 4), (14, 2), (14, 4), (15, 4), (16, 4), (17, 4);
insert into Group_ values (20, '/customer');
insert into JournalArticle select id, 20, 'emma-card-' || card || '-summary', 1.0, 0, '<root><dynamic-element name="IMGEcard"><dynamic-content language-id="en_US">{"groupId":"20","title":"' || card || '.png","uuid":"' || id || '"}</dynamic-content></dynamic-element><dynamic-element name="DescCard"><dynamic-content language-id="en_US">' || description || '</dynamic-content></dynamic-element><dynamic-element name="Manfaat"><dynamic-element name="ListManfaat"><dynamic-content language-id="en_US">' || benefit1 || '</dynamic-content></dynamic-element><dynamic-element name="ListManfaat"><dynamic-content language-id="en_US">' || benefit2 || '</dynamic-content></dynamic-element></dynamic-element></root>'
	from (values (31, 'gold', 'Gold card', 'Health talks', 'Partner discounts'), (32, 'platinum', 'Platinum card', 'Health check', 'Priority service'),
	(33, 'signature', 'Signature card', 'Airport lounge', 'Personal advisor')) as t(id, card, description, benefit1, benefit2);
insert into EipPolicy values ('1001', '1', 'H01 '), ('1002', '1', 'H01 '), ('1003', '1', 'L01 '), ('3003', '0', 'H01 '), ('1004', '1', 'H01 '),
	('1005', '1', 'H01 '), ('3001', '1', 'L01 '), ('3002', '1', 'L01 ');
insert into ApeTotal values ('siti', 60000000), ('budi', 40000000);
insert into Product values (1, 'H01', 'KESEHATAN'), (2, 'L01', 'JIWA');
insert into ParameterMaintenanceGroup values (1, 'EMMA_CARD');
insert into ParameterMaintenance values (1, 1, 'SIGNATURE_MIN_VALUE', '50000000');
insert into LoyaltyPolicy values (1, 11, 'siti', '1001'), (2, 12, 'budi', '1002'), (3, 13, 'andi', '1003'), (4, 13, 'andi', '3003'),
	(5, 14, 'dewi', '1004'), (6, 15, 'rina', '1005'), (7, 16, 'fatimah', '3001'), (8, 16, 'fatimah', '3002');
