/* Stand-in for the HSP platform SDK's address-book entry: a name and a phone number. */
package com.ixrorio.hsp.util.contact;

public class AddressBookPersonalInfo {
    private final String name;
    private final String phoneNo;

    public AddressBookPersonalInfo(String name, String phoneNo) {
        this.name = name;
        this.phoneNo = phoneNo;
    }

    public String getName() { return name; }
    public String getPhoneNo() { return phoneNo; }
}
