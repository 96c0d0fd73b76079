/*
 * Holds payment request fields that toHtml writes into an HTML page; the page's form posts them as
 * hidden inputs to transitionUrl. The body's onload handler submits the form at once, so loading
 * the page starts the redirect. Set the fields before calling toHtml, because each call formats
 * their current values.
 */
package com.obnotro.pure.model.response;

import java.util.Locale;

public class MobikwikResponse {
    public String amount;
    public String buyerEmail;
    /**
     * Stays "INR" unless deserialized data or a caller sets another value.
     */
    public String currency = "INR";//default
    public String merchantIdentifier;
    public String orderId;
    public String returnUrl;
    public String txnType;
    public String checksum;
    public String transitionUrl;
    /**
     * The nine %s markers must match the argument order in toHtml: action URL first, then amount,
     * buyerEmail, currency, merchantIdentifier, orderId, returnUrl, txnType and checksum.
     */
    private String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
            "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
            "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
            "<head>\n" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
            "<title>Zaakpay</title>\n" +
            "<script type=\"text/javascript\">\n" +
            "function submitForm(){\n" +
            "            var form = document.forms[0];\n" +
            "            form.submit();\n" +
            "        }\n" +
            "</script>\n" +
            "</head>\n" +
            "<body onload=\"javascript:submitForm()\">\n" +
            "<center>\n" +
            "<table width=\"500px;\">\n" +
            "    <tr>\n" +
            "        <td align=\"center\" valign=\"middle\">Do Not Refresh or Press Back <br/> \n" +
            "        Redirecting to Zaakpay</td>\n" +
            "    </tr>\n" +
            "    <tr>\n" +
            "        <td align=\"center\" valign=\"middle\">\n" +
            "            <form action=\"%s\" method =\"post \">\n" +
            "                <input type=\"hidden\" name=\"amount\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"buyerEmail\" value=\"%s\"> \n" +
            "                <input type=\"hidden\" name=\"currency\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"merchantIdentifier\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"orderId\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"returnUrl\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"txnType\" value=\"%s\">\n" +
            "                <input type=\"hidden\" name=\"checksum\" value=\"%s\">\n" +
            "            </form>\n" +
            "        </td>\n" +
            "\n" +
            "    </tr>\n" +
            "\n" +
            "</table>\n" +
            "\n" +
            "</center>   \n" +
            "</body>\n" +
            "</html>\n";

    /**
     * String.format writes a null field as the text null inside the HTML; Locale.ENGLISH keeps the
     * formatting the same whatever the device language.
     */
    public String toHtml() {
        return String.format(Locale.ENGLISH, html, transitionUrl, amount, buyerEmail, currency, merchantIdentifier, orderId, returnUrl, txnType, checksum);
    }
}
