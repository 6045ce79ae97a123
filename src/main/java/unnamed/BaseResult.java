package unnamed;

import android.support.annotation.Keep;

/**
 * Base type of the results a translation engine delivers.
 */
@Keep
public class BaseResult {
}
