/*
 * Shared Serializable base for the ad models; it declares no members.
 */
package com.meltezo.base.sdk.ad.model;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
