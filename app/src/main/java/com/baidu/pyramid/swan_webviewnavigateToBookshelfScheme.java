/*
 * Holds a JSON description of the swanAPI endpoint /bookshelf/navigateToBookshelf, which is
 * invoked as a jsonString call; unlike the other descriptions here, it has no extension field.
 */
package com.baidu.pyramid;

public class swan_webviewnavigateToBookshelfScheme {
    public final static String schemeDescription = "{\"args\":[{\"name\":\"category\",\"value\":\"string=\"},{\"name\":\"cb\",\"value\":\"string\"}],\"path\":\"/bookshelf/navigateToBookshelf\",\"method\":\"_naBookshelf.navigateToBookshelf\",\"authority\":\"swanAPI\",\"name\":\"navigateToBookshelf\",\"invoke\":\"swan.method.jsonString\"}";

}
