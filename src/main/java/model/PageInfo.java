/*
 * Paging state of a reply; RecommendFragment copies currentPage and totalPages.
 */
package model;

public class PageInfo {
    public int currentPage;
    public int totalPages;
    public int totalItems;
    public int itemsPerPage;
}
