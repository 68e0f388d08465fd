/*
 * Subclasses FileProvider without changes, so the library has a provider class of its own.
 */
package com.velrinor.common.adnet;

import androidx.core.content.FileProvider;

public class AdnetFileProvider extends FileProvider {
}
