package fentazo.in.shopapp.POJO;

/**
 * One row of AllNotification. Field names are the server's JSON keys; absent ones read as "".
 */
public class Notification {
    private String notification_id = "";
    private String title1 = "";
    private String desc1 = "";
    private String price1 = "";
    private String pdate = "";
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";

    public String getNotification_id() {
        return notification_id;
    }

    public String getTitle1() {
        return title1;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPdate() {
        return pdate;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }
}
