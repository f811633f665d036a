package com.dordevan.jiale.urd.response;

public class WithdrawQueryParam {
    private Long userId;
    private Integer startRow;
    private Integer row;
    private Integer page;
    private QueryStatus queryStatus;

    // Offset of the first row of the requested page (pages start at 1)
    public Integer getStartRow() {
        // For example, page 3 with row 10 gives offset 20. A null page or row throws a
        // NullPointerException on unboxing.
        return (page-1)*row;
    }
}
