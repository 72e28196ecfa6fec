package com.seltadex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * SDK OpenApi请求相关标签
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface SeltadexSdkOpenApiDataRequestTag {
    /***
     * 请求数据用URI
     * @return
     */
    String uri();

    /***
     * 服务类型
     * @return
     */
    int serviceType() default 0;

    /***
     * 是否为用户相关API
     * @return
     */
    boolean userLevel() default true;

    /***
     * 请求结果类型
     * @return
     */
    Class<?> bean();

    /***
     * 是否为数组
     * @return
     */
    boolean isArrayBean() default false;
}
