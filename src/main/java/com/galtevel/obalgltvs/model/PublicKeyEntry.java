/*
 * Gson reads the answer to ApiClient.getPublicKey into these fields.
 */
package com.galtevel.obalgltvs.model;

public class PublicKeyEntry {
    public int status;
    public String api_publish_key;
    public String gateway_type;
}
