/*
 * The renew/order answer; PaymentResultView picks its title from resultStatusCode.
 */
package com.galtevel.obalgltvs.model;

public class RenewResult {
    public String resultStatusCode;
    public String resultMessage;
}
