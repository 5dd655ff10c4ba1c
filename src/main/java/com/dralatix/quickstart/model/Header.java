package com.dralatix.quickstart.model;

/**
 * A section-header item of a mixed list. Header-row adapters leave its row as it is; the search
 * list holds only records and takes its headers from each record's type.
 */
public class Header {
}
