// Stand-in for Gson's SerializedName (com.google.gson.annotations, obfuscated names as called):
// the JSON name of a field, honoured by com.google.u9fbb.u9fb7.
package com.google.u9fbb.u9fbb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface u9fb9 {
    String 龻();
}
