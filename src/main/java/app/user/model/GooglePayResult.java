/*
 * Request body for order/pushGooglePayResultData: the DeviceInfo fields plus purchase data, its
 * signature and a response code.
 */
package app.user.model;

public class GooglePayResult extends DeviceInfo {
    private String dataSignature;
    private String purchaseData;
    /**
     * responseCode is a primitive int, so it holds 0 when it is never set.
     */
    private int responseCode;

    public String getDataSignature() {
        return dataSignature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
