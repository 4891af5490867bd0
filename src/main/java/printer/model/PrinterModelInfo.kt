/*
 * Holds a fixed table that maps each StarPrinterModel to its emulation, names, regex patterns and
 * feature flags. A shared ModelLookup uses the table to turn a firmware, device, product, model or
 * plain name into a StarPrinterModel. Each finder walks the table in declaration order and returns
 * the key of the first entry that matches the whole input. It returns StarPrinterModel.Unknown
 * when none matches, and the nullable finders also return it for null. The connectors call the
 * finder that fits the identifier their port exposes and then derive emulation from the model
 * found.
 */
package printer.model

import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel

/**
 * Describes one printer model; only emulation, the two names and firmwareNamePattern are required,
 * while the other patterns default to null, which makes the matching finder skip the entry, and
 * every feature flag defaults to false.
 */
class PrinterModelInfo(
    val emulation: StarPrinterEmulation,
    val name: String,
    val starXpandCommandParserModelName: String,
    val firmwareNamePattern: String,
    val deviceNamePattern: String? = null,
    // Accepted by the constructor but not stored.
    code: Int? = null,
    val productNamePattern: String? = null,
    val modelNamePattern: String? = null,
    val supportsCutter: Boolean = false,
    val supportsDrawer: Boolean = false,
    val supportsBuzzer: Boolean = false,
    val supportsPresenter: Boolean = false
) {
    /**
     * Keeps no state of its own and reads only the companion models map, so a single shared
     * instance serves every caller.
     */
    class ModelLookup {
        /**
         * Every entry has a non-null firmware pattern, so all entries are tried. Regex.matches
         * needs the whole string to match, but each firmware pattern ends in .*, which makes this
         * a prefix test: a pattern ^S7.* accepts any firmware name that starts with S7.
         */
        fun findModelByFirmwareName(firmwareName: String): StarPrinterModel {
            var model: StarPrinterModel = StarPrinterModel.Unknown
            // A map built by mapOf keeps insertion order, so an earlier entry wins whenever two
            // patterns could accept the same string.
            for (entry in models.entries) {
                val pattern = entry.value.firmwareNamePattern
                val regex = Regex(pattern)
                if (!regex.matches(firmwareName)) {
                    continue
                }

                model = entry.key
                break
            }
            return model
        }

        /**
         * A null device name returns Unknown without scanning, and entries whose deviceNamePattern
         * is null are skipped by the continue inside the elvis.
         */
        fun findModelByDeviceName(deviceName: String?): StarPrinterModel {
            var model: StarPrinterModel = StarPrinterModel.Unknown

            if (deviceName != null) {
                for (entry in models.entries) {
                    val pattern = entry.value.deviceNamePattern
                    val regex = pattern?.let { Regex(it) } ?: continue
                    // Device patterns end in an anchored, escaped parenthesis group, so they
                    // accept only the exact form: a pattern ^A[0-9] \(B\)$ accepts "A5 (B)" but
                    // rejects "A5 (B) rev" and "A55 (B)".
                    if (!regex.matches(deviceName)) {
                        continue
                    }

                    model = entry.key
                    break
                }
            }

            return model
        }

        /**
         * Some product patterns end in .* and accept any suffix, while one with no trailing .*,
         * such as ^X[0-9]{2}, accepts "X12" but not "X12GT", so a longer product name falls
         * through to a later entry or to Unknown.
         */
        fun findModelByProductName(productName: String?): StarPrinterModel {
            var model: StarPrinterModel = StarPrinterModel.Unknown

            if (productName != null) {
                for (entry in models.entries) {
                    val pattern = entry.value.productNamePattern
                    val regex = pattern?.let { Regex(it) } ?: continue
                    if (!regex.matches(productName)) {
                        continue
                    }

                    model = entry.key
                    break
                }
            }

            return model
        }

        /**
         * Only one entry in models sets modelNamePattern, so this returns Unknown for null and for
         * every input that single pattern rejects.
         */
        fun findModelByModelName(modelName: String?): StarPrinterModel {
            var model: StarPrinterModel = StarPrinterModel.Unknown

            if (modelName != null) {
                for (entry in models.entries) {
                    val pattern = entry.value.modelNamePattern
                    val regex = pattern?.let { Regex(it) } ?: continue
                    if (!regex.matches(modelName)) {
                        continue
                    }

                    model = entry.key
                    break
                }
            }

            return model
        }

        /**
         * Uses an exact, case-sensitive comparison with the name field, and returns Unknown when
         * nothing matches. That field differs from starXpandCommandParserModelName in several
         * entries (for example hyphen against underscore), so a parser name passed here may not be
         * found.
         */
        fun findModelByName(name: String): StarPrinterModel {
            var model: StarPrinterModel = StarPrinterModel.Unknown

            for (entry in models.entries) {
                val value = entry.value.name
                if (value != name) {
                    continue
                }

                model = entry.key
                break
            }

            return model
        }
    }

    companion object {
        /**
         * The one ModelLookup instance that the connectors use through PrinterModelInfo.lookup.
         */
        val lookup = ModelLookup()

        /**
         * Positional arguments run emulation, name, parser name, firmware pattern, then device
         * pattern, so an entry with only four positional arguments has no device pattern and
         * cannot be found by device name. Entries that set no optional pattern at all can be
         * resolved only through findModelByFirmwareName or findModelByName. In the literals, \\(
         * becomes the regex \( for a literal parenthesis and \$ places a $ anchor, which matches()
         * makes redundant along with ^.
         */
        val models = mapOf(StarPrinterModel.TSP650II to PrinterModelInfo(StarPrinterEmulation.StarLine, "TSP650II", "TSP650II", "^TSP650II.*", "^TSP65[0-9] \\(STR_T-001\\)\$", code = 1, productNamePattern = "^TSP65[0-9] \\(STR.*\\).*", supportsCutter = true),
            StarPrinterModel.TSP700II to PrinterModelInfo(StarPrinterEmulation.StarLine, "TSP700II", "TSP700II", "^TSP700II.*","^TSP7[0-9]{2}II \\(STR_T-001\\)\$", code = 1, productNamePattern = "^TSP7[0-9]{2}II \\(STR.*\\).*", supportsCutter = true),
            StarPrinterModel.TSP800II to PrinterModelInfo(StarPrinterEmulation.StarLine, "TSP800II", "TSP800II","^TSP800II.*", "^TSP8[0-9]{2}II \\(STR_T-001\\)\$", code = 1, productNamePattern = "^TSP8[0-9]{2}II \\(STR.*\\).*", supportsCutter = true),
            StarPrinterModel.FVP10 to PrinterModelInfo(StarPrinterEmulation.StarLine, "FVP10", "FVP10", "^FVP10.*", "^FVP10 \\(STR_T-001\\)\$", code = 9, productNamePattern = "^Star FVP10", supportsCutter = true),
            StarPrinterModel.TSP100U to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100U", "TSP100U", "^TSP100U.*", productNamePattern = "^Star TSP1[0-9]{2}", code = 3, supportsCutter = true),
            StarPrinterModel.TSP100GT to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100GT", "TSP100GT", "^TSP100GT.*", productNamePattern = "^Star TSP1[0-9]{2}GT", code = 5, supportsCutter = true),
            StarPrinterModel.TSP100ECO to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100ECO", "TSP100ECO", "^TSP100ECO.*", productNamePattern = "^Star TSP1[0-9]{2}ECO", code = 3, supportsCutter = true),
            StarPrinterModel.TSP100IIU_Plus to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100IIU+", "TSP100IIU+", "^TSP100IIU\\+.*", productNamePattern = "^Star TSP1[0-9]{2}IIU\\+", code = 3, supportsPresenter = true),
            StarPrinterModel.TSP100LAN to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100LAN", "TSP100LAN", "^TSP100LAN.*", "^TSP1[0-9]{2} \\(STR_T-001\\)\$"),
            StarPrinterModel.TSP100IIIW to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100IIIW", "TSP100IIIW","^TSP100IIIW.*", "^TSP1[0-9]{2}IIIW \\(STR_T-001\\)\$"),
            StarPrinterModel.TSP100IIILAN to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100IIILAN", "TSP100IIILAN", "^TSP100IIILAN.*", "^TSP1[0-9]{2}IIILAN \\(STR_T-001\\)\$"),
            StarPrinterModel.TSP100IIIBI to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100IIIBI", "TSP100IIIBI", "^TSP100IIIB.*"),
            StarPrinterModel.TSP100IIIU to PrinterModelInfo(StarPrinterEmulation.StarGraphic, "TSP100IIIU", "TSP100IIIU", "^TSP100IIIU.*", productNamePattern = "^Star TSP1[0-9]{2}IIIU", code = 3, supportsPresenter = true),
            StarPrinterModel.TSP100IV to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "TSP100IV", "TSP100IV", "^TSP100IV.*", "^TSP1[0-9]{2}IV \\(STR-001\\)\$", code = 3, productNamePattern = "^Star TSP1[0-9]{2}IV.*", modelNamePattern = "^Star TSP1[0-9]{2}IV.*", supportsDrawer = true, supportsBuzzer = true, supportsPresenter = true),
            StarPrinterModel.mPOP to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "POP10","mPOP", "^POP10.*", productNamePattern = "^mPOP", code = 23, supportsBuzzer = true, supportsPresenter = true),
            StarPrinterModel.mC_Print2 to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "mC-Print2","mC_Print2",  "^mC-Print2.*","^MCP2[0-9] \\(STR-001\\)\$", code = 73, productNamePattern = "^mC-Print2.*", supportsDrawer = true, supportsBuzzer = true, supportsPresenter = true),
            StarPrinterModel.mC_Print3 to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "mC-Print3", "mC_Print3","^mC-Print3.*", "^MCP3[0-9] \\(STR-001\\)\$", code = 71, productNamePattern = "^mC-Print3.*", supportsDrawer = true, supportsBuzzer = true, supportsPresenter = true),
            StarPrinterModel.SM_S210i to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-S210i", "SM_S210i","^SM-S21[0-9]I.*"),
            StarPrinterModel.SM_S230i to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-S230i", "SM_S230i","^SM-S23[0-9]I.*", code = 67, productNamePattern = "^Star SM-S23[0-9]i.*"),
            StarPrinterModel.SM_T300 to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-T300", "SM_T300", "^SM-T3[0-9]{2}Ver.*"),
            StarPrinterModel.SM_T300i to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-T300i", "SM_T300i", "^SM-T3[0-9]{2}I.*"),
            StarPrinterModel.SM_T400i to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-T400i", "SM_T400i", "^SM-T4[0-9]{2}I.*"),
            StarPrinterModel.SM_L200 to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-L200", "SM_L200","^SM-L2[0-9]{2}.*"),
            StarPrinterModel.SM_L300 to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SM-L300", "SM_L300","^SM-L3[0-9]{2}.*"),
            StarPrinterModel.BSC10 to PrinterModelInfo(StarPrinterEmulation.EscPos,"BSC10", "BSC10", "^BSC10.*", "^BSC10 \\(ESP-001\\)\$", code = 11, productNamePattern = "^Star BSC10.*"),
            StarPrinterModel.TSP043 to PrinterModelInfo(StarPrinterEmulation.EscPos, "TSP043", "TSP043", "^TSP043.*", "^TSP043 \\(ESP-001\\)\$", code = 11, productNamePattern = "^Star TSP043.*"),
            StarPrinterModel.SP700 to PrinterModelInfo(StarPrinterEmulation.StarDot, "SP700", "SP700", "^S7.*", "^SP7[0-9]{2} \\(STR-001\\)\$", code = 1, productNamePattern = "^SP7[0-9]{2}.*", supportsCutter = true),
            StarPrinterModel.TUP500 to PrinterModelInfo(StarPrinterEmulation.StarLine, "TUP500", "TUP500", "^TUP500.*", "^TUP5[0-9]{2} \\(STR_T-001\\)\$", code = 1, productNamePattern = "^TUP5[0-9]{2} \\(STR_T-001\\)\$", supportsCutter = true),
            StarPrinterModel.SK1_2xx to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SK1-2xx", "SK1_2XX", "^SK1-2[0-9]{2}.*", code = 75, productNamePattern = "^SK1-2[0-9]{2}.*"),
            StarPrinterModel.SK1_3xx to PrinterModelInfo(StarPrinterEmulation.StarPRNT, "SK1-3xx", "SK1_3XX", "^SK1-3[0-9]{2}.*", code = 77, productNamePattern = "^SK1-3[0-9]{2}.*"),
        )
    }
}
