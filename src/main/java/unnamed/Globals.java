/*
 * Mutable static state shared by all screens: the endpoint strings, and the ids one screen stores
 * before starting the next.
 */
package unnamed;

/**
 * The server's addresses and the ids that one screen hands on to the next.
 */
public class Globals {

    /**
     * The endpoint strings are joined to baseUrl once, when the class initialises, so a later
     * change to baseUrl does not reach them. productDetailsPath alone carries no base.
     */
    public static String baseUrl = "http://localhost:8080/api/";

    public static String loginUrl = baseUrl + "Login";
    public static String modelsUrl = baseUrl + "AllModels";
    public static String segmentsUrl = baseUrl + "AllSegmentModelwise?modelId=";
    public static String productsUrl = baseUrl + "AllProductSegmentwise?modelId=";
    public static String productDetailsPath = "AllProductdetails?";
    public static String companyProductsUrl = baseUrl + "ShowallproductwithCompanyname";
    public static String memberProfileUrl = baseUrl + "GetMemberprofiledata?userId=";
    public static String updateProfileUrl = baseUrl + "UpdateProfile";
    public static String createOrderUrl = baseUrl + "NewOrder";
    public static String newMultipleOrderUrl = baseUrl + "NewMultipleOrder";
    public static String ordersUrl = baseUrl + "AllOrders?memberId=";

    /**
     * These ids start empty; a screen sets one before starting the next (the manufacturer grid
     * sets modelId, for example).
     */
    public static String modelId = "";
    public static String segmentId = "";
    public static String productId = "";
    public static String openedFrom = "";
}
