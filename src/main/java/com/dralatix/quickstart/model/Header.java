package com.dralatix.quickstart.model;

/**
 * A section-header item of a mixed list, told apart from records with instanceof. The search list
 * holds only records: its headers come from each record's type.
 */
public class Header {
}
