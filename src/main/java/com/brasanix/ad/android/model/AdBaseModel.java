/*
 * Serializable root of the ad models; each subclass declares its own serialVersionUID.
 */
package com.brasanix.ad.android.model;

import java.io.Serializable;

public class AdBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
