/*
 * Maps a wallet response: the list of wallet transactions, the is_last and show-low-balance flags,
 * the wallet balance and the minimum balance. A few getters replace a missing value:
 * getIsShowLowBal gives "N", a transaction's getAmount gives 0.0 and getDescription gives an empty
 * string. The other getters can return null.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletResponse {
    @Expose
    @SerializedName("is_last")
    private String isLast;
    @Expose
    @SerializedName("Wallet")
    private List<WalletTransaction> wallet = null;
    @Expose
    @SerializedName("is_show_low_bal")
    private String isShowLowBal;
    @Expose
    @SerializedName("wallet_balance")
    private Double walletBalance;
    @Expose
    @SerializedName("min_balance")
    private Double minBalance;

    public List<WalletTransaction> getWallet() {
        return wallet;
    }

    public String getIsLast() {
        return isLast;
    }

    public String getIsShowLowBal() {
        // A missing flag reads as "N".
        return isShowLowBal == null ? "N" : isShowLowBal;
    }

    public Double getWalletBalance() {
        // Both balances can be null, since no default is applied.
        return walletBalance;
    }

    public Double getMinBalance() {
        return minBalance;
    }

    public class WalletTransaction {
        @Expose
        @SerializedName("amount")
        private Double amount;
        @Expose
        @SerializedName("payment_type")
        private String paymentType;
        @Expose
        @SerializedName("topup_date")
        private Integer topupDate;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("trip_id")
        private String tripId;

        public Double getAmount() {
            // The int 0 widens to 0.0, so a missing amount reads as 0.0 instead of null.
            return amount == null ? 0 : amount;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public Integer getTopupDate() {
            // Returned as parsed, and null when absent.
            return topupDate;
        }

        public String getStatus() {
            return status;
        }

        public String getTripId() {
            return tripId;
        }

        public String getDescription() {
            // Never null: a missing description becomes an empty string.
            return description == null ? "" : description;
        }
    }
}
