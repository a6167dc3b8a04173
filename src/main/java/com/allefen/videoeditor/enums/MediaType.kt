/*
 * Whether a media entry is an image or a video.
 */
package com.allefen.videoeditor.enums

enum class MediaType { IMAGE, VIDEO }
