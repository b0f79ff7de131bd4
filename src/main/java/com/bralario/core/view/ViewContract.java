/*
 * Extends ActivityView without adding any members of its own.
 */
package com.bralario.core.view;

public interface ViewContract extends ActivityView {
}
