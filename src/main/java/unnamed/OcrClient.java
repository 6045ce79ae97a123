package unnamed;

import com.google.gson.Gson;

/**
 * Parses the API's JSON answers.
 */
public class OcrClient {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
