/*
 * Maps the app's own negative error codes to fixed user messages, with a generic unknown-error
 * text for any other code.
 */
package unnamed;

/**
 * Texts for the locally set error codes -1001 to -1010. The -1009 and -1010 texts take one %s
 * (the exception message and the HTTP status).
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String messageFor(int code) {
        switch (code) {
            case -1001:
                return "翻译引擎未初始化";
            case -1002:
                return "图片文件不存在";
            case -1003:
                return "图片为空或已被回收";
            case -1004:
                return "图片文件过大";
            case -1005:
                return "图片保存失败";
            case -1006:
                return "请求参数错误";
            case -1007:
                return "服务器返回内容为空";
            case -1008:
                return "返回数据解析失败";
            case -1009:
                // The %s is left for the caller to fill, for example
                // String.format(messageFor(-1010), 500).
                return "网络错误：%s";
            case -1010:
                return "服务器响应异常，状态码：%s";
            default:
                return "未知错误";
        }
    }
}
