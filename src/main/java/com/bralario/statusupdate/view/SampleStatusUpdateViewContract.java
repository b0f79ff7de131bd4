/*
 * Adds no members beyond ActivityView; it only names the sampled-update view type.
 */
package com.bralario.statusupdate.view;

import com.bralario.core.view.ActivityView;

public interface SampleStatusUpdateViewContract extends ActivityView {
}
