/*
 * Small working replacement for the modified cropper's crop modes (the published cropper has none):
 * Custom starts at the aspect ratio and lets each edge move freely, Ratio keeps the aspect ratio
 * while resizing, Fixed keeps the size and only moves the crop rectangle.
 */
package com.edmodo.cropper.util;

public enum CropperMode {
	Custom, Ratio, Fixed
}
