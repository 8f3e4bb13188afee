/*
 * Accessor interface for a message and its builder that adds no field accessors.
 */
package com.google.internal.api.auditrecording.external;

public interface PhotosAndroidGalleryConnectionSettingsTextDetailsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
