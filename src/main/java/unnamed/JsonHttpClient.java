package unnamed;

/**
 * Placeholder: ImageTranslateApi constructs one but nothing uses it yet, so it has no members.
 */
final class JsonHttpClient {
}
