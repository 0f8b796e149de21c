// Stand-in for the mini-program engine (swan) address picker. No engine runs here.
package com.baidu.swan.bdprivate.address;

public class ChooseAddressDelegation {

    /** Result of picking an address. */
    public interface ChooseAddressResult {
        void success(String addressId);

        void failed();
    }
}
