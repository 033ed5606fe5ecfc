/*
 * Holds the request code that tags QR scan results.
 */
package cn.renridex.preview_for_tablet.contanst;

public class RequestCode {
    // start_activity_for_result 的 request_code
    public final static int SCAN_OID = 0x00000001;
}
