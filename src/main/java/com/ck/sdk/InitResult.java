/*
 * Empty result passed to onInitResult; it carries no data.
 */
package com.ck.sdk;

public class InitResult {
}
