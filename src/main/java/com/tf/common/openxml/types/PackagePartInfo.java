package com.tf.common.openxml.types;

/**
 * What a package reader knows of the parts of its package: their content types.
 */
public class PackagePartInfo extends ContentTypes {
}
