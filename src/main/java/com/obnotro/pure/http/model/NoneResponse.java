package com.obnotro.pure.http.model;

import java.io.Serializable;

/**
 * @description null object response
 */
public class NoneResponse implements Serializable {


}
