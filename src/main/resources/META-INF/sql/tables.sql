create table ParameterMaintenanceGroup (parameterMaintenanceGroupId bigint primary key, code varchar(75));
create table ParameterMaintenance (parameterMaintenanceId bigint primary key, parameterMaintenanceGroupId bigint, paramCode varchar(75), paramValue varchar(255));
create table Product (productId bigint primary key, planCode varchar(75), categoryCode varchar(75));
create table LoyaltyPolicy (policyId bigint primary key, userId bigint, screenName varchar(75), policyNumber varchar(75));
