/*
 * Empty marker class; its only content is the BindingBuildInfo annotation.
 */
package com.minobex.readingjourney;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
