/*
 * Holds payment fields that toHtml formats into an HTML form posting to TRANSITION_URL; a script
 * after the inputs calls document.f1.submit(), so the page submits as soon as it renders. The form
 * uses only nine of the fields, and MOBILE_NO, EMAIL and CURRENCY are held but never written into
 * it.
 */
package com.obnotro.pure.model.response;

import java.util.Locale;

public class PaytmResponse {
    public String TRANSITION_URL;
    public String MID;
    public String WEBSITE;
    public String CHANNEL_ID;
    public String ORDER_ID;
    public String CUST_ID;
    public String INDUSTRY_TYPE_ID;
    public String TXN_AMOUNT;
    public String CALLBACK_URL;
    public String CHECKSUMHASH;
    public String MOBILE_NO;
    public String EMAIL;
    public String CURRENCY = "INR";//默认
    /**
     * Ten %s markers: the action URL first, then MID, WEBSITE, ORDER_ID, CUST_ID,
     * INDUSTRY_TYPE_ID, CHANNEL_ID, TXN_AMOUNT, CALLBACK_URL and CHECKSUMHASH, matching the
     * argument order in toHtml; the script finds the form by its name f1.
     */
    private String model = "<html>\n" +
            "    <head>\n" +
            "        <title>Merchant Check Out Page</title>\n" +
            "    </head>\n" +
            "    <body>\n" +
            "        <center><h1>Please do not refresh this page...</h1></center>\n" +
            "        <form method=\"post\" action=\"%s\" name=\"f1\">\n" +
            "            <table border=\"1\">\n" +
            "                <tbody>\n" +
            "                    <input type=\"hidden\" name=\"MID\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"WEBSITE\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"ORDER_ID\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"CUST_ID\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"INDUSTRY_TYPE_ID\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"CHANNEL_ID\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"TXN_AMOUNT\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"CALLBACK_URL\" value=\"%s\">\n" +
            "                    <input type=\"hidden\" name=\"CHECKSUMHASH\" value=\"%s\">\n" +
            "                </tbody>\n" +
            "            </table>\n" +
            "        <script type=\"text/javascript\">\n" +
            "            document.f1.submit();\n" +
            "        </script>\n" +
            "        </form>\n" +
            "    </body>\n" +
            "</html>";

    /**
     * Locale.ENGLISH keeps the output fixed regardless of the device locale; a null field shows up
     * as the text null.
     */
    public String toHtml() {
        return String.format(Locale.ENGLISH, model, TRANSITION_URL, MID, WEBSITE, ORDER_ID, CUST_ID, INDUSTRY_TYPE_ID, CHANNEL_ID, TXN_AMOUNT, CALLBACK_URL, CHECKSUMHASH);
    }
}
