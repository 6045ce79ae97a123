/*
 * Posts picture translation requests as multipart form data to the api/trans/sdk/picture path. The
 * base URL can be replaced through the translate.api system property.
 */
package unnamed;

public final class ImageTranslateApi {
    private static String baseUrl = System.getProperty("translate.api", "https://fanyi-api.baidu.com/");

    private static MultipartHttpClient httpClient = new MultipartHttpClient();
    private static JsonHttpClient jsonClient= new JsonHttpClient(); //暂时没用到

    public static HttpResult translatePicture(RequestParams params) {
        return httpClient.send(baseUrl + "api/trans/sdk/picture", params);
    }

}
