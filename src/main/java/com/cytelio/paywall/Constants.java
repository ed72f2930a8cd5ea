/*
 * Lowercase product ids that count as a valid subscription; lookups lower-case the server value
 * before matching.
 */
package com.cytelio.paywall;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constants {

    public static final List<String> productIDs =
            Collections.unmodifiableList(Arrays.asList("eglobe", "globe", "free trial"));

}
