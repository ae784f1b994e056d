// Stand-in for TuSDK's DataBase annotation (a bean field's JSON key): a plain stand-in.
package org.lasque.tusdk.core.utils.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DataBase {

	/** JSON 键名 */
	String value();
}
