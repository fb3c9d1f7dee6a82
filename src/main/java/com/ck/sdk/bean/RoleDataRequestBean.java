package com.ck.sdk.bean;

/**
 * The role data sent to /netpay/role.
 */
public class RoleDataRequestBean extends RequestBean {
}
