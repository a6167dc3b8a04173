/*
 * A chosen file known by its path; equal paths make equal items.
 */
package com.allefen.videoeditor.model

data class PickedItem(val path: String)
