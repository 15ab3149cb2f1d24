package com.valrelor.appnovelero.data.repository

// Orders comments by their creation timestamp, oldest first.
class CommentRowByCreadoEnComparator : Comparator<ReviewRepository.CommentRow> {
    override fun compare(o1: ReviewRepository.CommentRow, o2: ReviewRepository.CommentRow): Int {
        // compareValues ranks a null creado_en before any non-null value, so rows without a
        // timestamp sort first.
        return compareValues(o1.creado_en, o2.creado_en)
    }
}
