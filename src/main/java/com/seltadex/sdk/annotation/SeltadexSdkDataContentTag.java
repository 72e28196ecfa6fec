package com.seltadex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * SDK内容实体属性标签
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
public @interface SeltadexSdkDataContentTag {
    /***
     * 数据属性用标识名字
     * @return
     */
    String value();
}
