// Replacement for the release SDK's payment model (outside code, not served). Money is in fen.
package com.yaoyue.release.model;

public class GamePayInfo {
    private String money = "";
    private String cpOrderId = "";
    private String extInfo = "";
    private String notifyUrl = "";
    private String productId = "";
    private int productCount;
    private String productName = "";

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void setMoney(String money) {
        this.money = text(money);
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = text(cpOrderId);
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = text(extInfo);
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = text(notifyUrl);
    }

    public void setProductId(String productId) {
        this.productId = text(productId);
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductName(String productName) {
        this.productName = text(productName);
    }

    public String getMoney() {
        return money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductName() {
        return productName;
    }
}
