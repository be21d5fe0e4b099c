/*
 * Maps ISO currency codes to display symbols, using "¥" whenever a code is missing or unknown.
 */
package com.drarotor.androidtcu.utils

object CurrencyUtil {

    private val currencies: Map<String, String> = mapOf(
        "CNY" to "¥", "HKD" to "HK$", "TWD" to "NT$", "USD" to "$",
        "EUR" to "€", "GBP" to "£", "JPY" to "¥", "KRW" to "₩",
        "AUD" to "A$", "NZD" to "NZ$", "CAD" to "C$", "CRC" to "₡",
        "SGD" to "S$", "CHF" to "CHF", "SEK" to "kr", "NOK" to "kr",
        "DKK" to "kr", "INR" to "₹", "THB" to "฿", "VND" to "₫",
        "IDR" to "Rp", "MYR" to "RM", "PHP" to "₱", "AED" to "د.إ",
        "SAR" to "ر.س", "TRY" to "₺", "RUB" to "₽", "ZAR" to "R",
        "BRL" to "R$", "MXN" to "MX$", "ARS" to "AR$", "CLP" to "CL$",
        "COP" to "CO$", "PEN" to "S/", "ILS" to "₪", "EGP" to "E£",
        "PKR" to "₨", "BDT" to "৳", "UAH" to "₴", "HUF" to "Ft",
        "PLN" to "zł", "CZK" to "Kč", "RON" to "lei", "BGN" to "лв",
        "ISK" to "kr", "GHS" to "₵"
    )

    fun getSymbol(code: String?): String {
        if (code.isNullOrEmpty()) return "¥"
        // uppercase() is locale-independent, so "usd" finds "USD". Several codes share one symbol,
        // such as "kr" for SEK, NOK, DKK and ISK, so the symbol cannot be mapped back to a code.
        return currencies[code.uppercase()] ?: "¥"
    }
}
