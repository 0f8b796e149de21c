// Stand-in for the mini-program engine (swan) invoice picker. No engine runs here.
package com.baidu.swan.bdprivate.invoice;

public class ChooseInvoiceDelegation {

    /** Result of picking an invoice title. */
    public interface ChooseInvoiceResult {
        void success(String invoiceId, String type);

        void failed();
    }
}
