/*
 * A video with id and path; isSelected is its one mutable field.
 */
package com.allefen.videoeditor.model

data class VideoModel(val id: Int, val path: String, var isSelected: Boolean = false)
