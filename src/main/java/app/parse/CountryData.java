/*
 * Builds four static lookup tables of country data once, when the class is first initialized: a
 * name-to-demonym map, a name-to-code map, a name-to-priority map and an ordered list of names.
 * One static initializer fills all four, and callers then read the public static fields directly,
 * so there are no methods and no call order to respect beyond the JVM's one-time class
 * initialization. Every table is keyed by plain strings matched exactly, including case and
 * spacing. The same country is sometimes spelled differently from one table to another, so a name
 * found in one table may be missing from another.
 */
package app.parse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static and there is no instance state, so all callers share the same four
 * collections. The fields are public and mutable, so a put, remove or add made by one caller is
 * seen by every later reader while the class stays loaded.
 */
public class CountryData {
    // Maps country names to country codes.
    public static HashMap<String, String> countryCodes = new HashMap<>();
    /**
     * Country name to demonym or other label, filled by the static block below. HashMap lookups
     * are exact, so get("france") and get(" France") both return null. Iterating this map does not
     * follow the order of the puts.
     */
    public static HashMap<String, String> nationalities = new HashMap<>();
    /**
     * Country name to an integer priority. Only sixteen names get an entry, so get on any other
     * name returns null, and unboxing that null into an int throws a NullPointerException. A
     * caller that wants a number for every name can use getOrDefault with its own fallback value.
     */
    public static HashMap<String, Integer> countryPriorities = new HashMap<>();
    /**
     * Unlike the maps, this list keeps insertion order, so iteration yields the names exactly as
     * they are added below. It allows duplicates, and contains() compares the argument against
     * each element in turn.
     */
    public static ArrayList<String> countryNames = new ArrayList<>();

    static {
        // Country to demonym mappings.
        nationalities.put("Afghanistan", "Afghan");
        // Within this map the order of the puts matters, because putting a key that is already
        // present replaces its value. Several names below are put more than once, and only their
        // last value survives. The four tables are independent of each other, so the order in
        // which they are filled has no effect on their contents.
        nationalities.put("Albania", "Albanian");
        nationalities.put("Algeria", "Algerian");
        nationalities.put("Andorra", "Andorran");
        nationalities.put("Angola", "Angolan");
        nationalities.put("Argentina", "Argentinian");
        nationalities.put("Armenia", "Armenian");
        nationalities.put("Australia", "Australian");
        nationalities.put("Austria", "Austrian");
        nationalities.put("Azerbaijan", "Azerbaijani");
        nationalities.put("Bahamas", "Bahamian");
        nationalities.put("Bangladesh", "Bangladeshi");
        nationalities.put("Barbados", "Barbadian");
        nationalities.put("Belarus", "Belorussian");
        nationalities.put("Belgium", "Belgian");
        nationalities.put("Benin", "Beninese");
        nationalities.put("Bhutan", "Bhutanese");
        nationalities.put("Bolivia", "Bolivian");
        nationalities.put("Bosnia-Herzegovina", "Bosnian");
        nationalities.put("Brazil", "Brazilian");
        nationalities.put("Britain", "Briton");
        nationalities.put("Brunei", "Bruneian");
        nationalities.put("Bulgaria", "Bulgarian");
        nationalities.put("Burma", "Burmese");
        nationalities.put("Burundi", "Burundian");
        nationalities.put("Cambodia", "Cambodian");
        nationalities.put("Cameroon", "Cameroonian");
        nationalities.put("Canada", "Canadian");
        nationalities.put("Chad", "Chadian");
        nationalities.put("Chile", "Chilean");
        nationalities.put("China", "Chinese");
        nationalities.put("Colombia", "Colombian");
        nationalities.put("Congo", "Congolese");
        nationalities.put("Croatia", "Croatian");
        nationalities.put("Cuba", "Cuban");
        nationalities.put("Cyprus", "Cypriot");
        nationalities.put("Czech Republic", "Czech");
        nationalities.put("Denmark", "Dane");
        nationalities.put("Dominica", "Dominican");
        nationalities.put("Ecuador", "Ecuadorean");
        nationalities.put("Egypt", "Egyptian");
        nationalities.put("El Salvador", "Salvadorean");
        // England is put twice in a row, and HashMap.put replaces the earlier value. After the
        // block, get("England") returns "English", and "Englishman" is no longer reachable.
        nationalities.put("England", "Englishman");
        nationalities.put("England", "English");
        nationalities.put("Eritrea", "Eritrean");
        nationalities.put("Estonia", "Estonian");
        nationalities.put("Ethiopia", "Ethiopian");
        nationalities.put("Fiji", "Fijian");
        nationalities.put("Finland", "Finn");
        nationalities.put("France", "French");
        // "France " with a trailing space is a different key from "France". get("France") returns
        // "French", and only the exact string with the space returns "Frenchman".
        nationalities.put("France ", "Frenchman");
        nationalities.put("Gabon", "Gabonese");
        nationalities.put("Gambia", "Gambian");
        nationalities.put("Georgia", "Georgian");
        nationalities.put("Germany", "German");
        nationalities.put("Ghana", "Ghanaian");
        nationalities.put("Greece", "Greek");
        nationalities.put("Grenada", "Grenadian");
        nationalities.put("Guatemala", "Guatemalan");
        nationalities.put("Guinea", "Guinean");
        nationalities.put("Guyana", "Guyanese");
        nationalities.put("Haiti", "Haitian");
        // Holland here and Netherlands further down are separate keys, so the two names yield
        // different labels: "Dutchman" for Holland and "Dutch" for Netherlands.
        nationalities.put("Holland", "Dutchman");
        nationalities.put("Honduras", "Honduran");
        nationalities.put("Hong Kong", "Hongkonger");
        nationalities.put("Hungary", "Hungarian");
        nationalities.put("Iceland", "Icelander");
        nationalities.put("India", "Indian");
        nationalities.put("Indonesia", "Indonesian");
        nationalities.put("Iran", "Iranian");
        nationalities.put("Iraq", "Iraqi");
        // Ireland is put twice, and the second put leaves "Irish" as its value.
        nationalities.put("Ireland", "Irishman");
        nationalities.put("Ireland", "Irish");
        nationalities.put("Israel", "Israeli");
        // This key is "Italy " with a trailing space. The plain key "Italy" is set further down to
        // "Roman ", which itself ends in a space. So get("Italy") returns the six-character string
        // "Roman ", and get("Italy ") returns "Italian".
        nationalities.put("Italy ", "Italian");
        nationalities.put("Jamaica", "Jamaican");
        nationalities.put("Japan", "Japanese");
        nationalities.put("Jordan", "Jordanian");
        nationalities.put("Kazakhstan", "Kazakh");
        nationalities.put("Kenya", "Kenyan");
        // Both Koreas are keyed by their full names, "South Korea" and "North Korea". countryCodes
        // uses the same spellings, so these names resolve in both maps.
        nationalities.put("South Korea", "South Korean");
        nationalities.put("North Korea", "North Korean");
        nationalities.put("Kuwait", "Kuwaiti");
        nationalities.put("Laos", "Laotian");
        nationalities.put("Latvia", "Latvian");
        nationalities.put("Lebanon", "Lebanese");
        nationalities.put("Liberia", "Liberian");
        nationalities.put("Libya", "Libyan");
        nationalities.put("Liechtenstein", "Liechtensteiner");
        nationalities.put("Lithuania", "Lithuanian");
        nationalities.put("Luxembourg", "Luxembourger");
        nationalities.put("Macedonia", "Macedonian");
        nationalities.put("Madagascar", "Madagascan");
        nationalities.put("Malawi", "Malawian");
        nationalities.put("Malaysia", "Malaysian");
        nationalities.put("Maldives", "Maldivian");
        nationalities.put("Mali", "Malian");
        nationalities.put("Malta", "Maltese");
        nationalities.put("Mauritania", "Mauritanian");
        nationalities.put("Mauritius", "Mauritian");
        nationalities.put("Mexico", "Mexican");
        nationalities.put("Moldova", "Moldovan");
        nationalities.put("Monaco", "Monacan");
        nationalities.put("Mongolia", "Mongolian");
        nationalities.put("Montenegro", "Montenegrin");
        nationalities.put("Morocco", "Moroccan");
        nationalities.put("Mozambique", "Mozambican");
        nationalities.put("Namibia", "Namibian");
        nationalities.put("Nepal", "Nepalese");
        nationalities.put("Nicaragua", "Nicaraguan");
        nationalities.put("Niger", "Nigerien");
        nationalities.put("Nigeria", "Nigerian");
        nationalities.put("Norway", "Norwegian");
        nationalities.put("Pakistan", "Pakistani");
        nationalities.put("Panama", "Panamanian");
        nationalities.put("Paraguay", "Paraguayan");
        nationalities.put("Peru", "Peruvian");
        nationalities.put("Philippines", "Filipino");
        // Poland is put twice, and the second put leaves "Polish" as its value.
        nationalities.put("Poland", "Pole");
        nationalities.put("Poland", "Polish");
        nationalities.put("Portugal", "Portuguese");
        nationalities.put("Qatar", "Qatari");
        nationalities.put("Romania", "Romanian");
        nationalities.put("Russia", "Russian");
        nationalities.put("Rwanda", "Rwandan");
        nationalities.put("Saudi Arabia", "Saudi");
        nationalities.put("Scotland", "Scot");
        nationalities.put("Senegal", "Senegalese");
        nationalities.put("Serbia", "Serbian");
        nationalities.put("Singapore", "Singaporean");
        nationalities.put("Slovakia", "Slovak");
        nationalities.put("Slovenia", "Slovenian");
        nationalities.put("Somalia", "Somali");
        nationalities.put("Somaliland", "Somalian");
        // Spain is put twice, and the second put leaves "Spanish" as its value.
        nationalities.put("Spain", "Spaniard");
        nationalities.put("Spain", "Spanish");
        nationalities.put("Sri Lanka", "Sri Lankan");
        nationalities.put("Sudan", "Sudanese");
        nationalities.put("Suriname", "Surinamese");
        nationalities.put("Swaziland", "Swazi");
        nationalities.put("Sweden", "Swede");
        // "Sweden " with a trailing space is its own key. get("Sweden") returns "Swede", and only
        // the spaced key returns "Swedish".
        nationalities.put("Sweden ", "Swedish");
        nationalities.put("Switzerland", "Swiss");
        nationalities.put("Syria", "Syrian");
        // Several entries from here map a name to the name itself, for example Palau to "Palau"
        // and Kiribati to "Kiribati". A caller therefore cannot assume that a value differs from
        // its key.
        nationalities.put("Malaya", "Malayan");
        nationalities.put("Palau","Palau");
        // The key contains the precomposed letter ç. String.equals compares code units, so a
        // lookup matches only that same form, and a "c" followed by a combining cedilla returns
        // null.
        nationalities.put("Curaçao","Curaçao");
        nationalities.put("Seychelles","Seychelles");
        nationalities.put("French Guiana","French Guiana");
        nationalities.put("Kiribati","Kiribati");
        nationalities.put("African Union","African Union");
        nationalities.put("Tibet","Tibetan");
        nationalities.put("Kyrgyzstan","Kyrgyzstan");
        nationalities.put("Soviet Union","Soviet Union");

        nationalities.put("Taiwan", "Taiwanese");
        nationalities.put("Tajikistan", "Tadzhik");
        nationalities.put("Tanzania", "Tanzanian");
        nationalities.put("Thailand", "Thai");
        nationalities.put("Togo", "Togolese");
        nationalities.put("Trinidad", "Trinidadian");
        nationalities.put("Tunisia", "Tunisian");
        nationalities.put("Turkey", "Turk");
        nationalities.put("Uganda", "Ugandan");
        nationalities.put("Ukraine", "Ukrainian");
        nationalities.put("Uruguay", "Uruguayan");
        nationalities.put("Uzbekistan", "Uzbek");
        nationalities.put("Venezuela", "Venezuelan");
        nationalities.put("Vietnam", "Vietnamese");
        // Wales is set to "Welshman" here, and a later put replaces it with "Welsh".
        nationalities.put("Wales", "Welshman");
        nationalities.put("Yemen", "Yemeni");
        nationalities.put("Yugoslavia", "Yugoslav");
        nationalities.put("Zambia", "Zambian");
        nationalities.put("Zimbabwe", "Zimbabwean");
        nationalities.put("South Africa", "South African");
        // Costa Rica, Bonaire and Belize each map to their own name rather than to a distinct
        // demonym.
        nationalities.put("Costa Rica", "Costa Rica");
        nationalities.put("Bonaire", "Bonaire");
        nationalities.put("Belize", "Belize");

        // This group adds Netherlands, Faroe Islands and New Zealand, and overwrites two earlier
        // keys: Denmark changes from "Dane" to "Danish" and Wales from "Welshman" to "Welsh".
        nationalities.put("Netherlands", "Dutch");
        nationalities.put("Denmark", "Danish");
        nationalities.put("Faroe Islands", "Faroese");
        nationalities.put("Wales", "Welsh");
        nationalities.put("New Zealand", "New Zealander");
        nationalities.put("Italy", "Roman ");
        // "Omani " keeps its trailing space, as "Roman " does on the line above. For example,
        // "Omani".equals(nationalities.get("Oman")) is false unless the result is trimmed first.
        nationalities.put("Oman", "Omani ");
        // Burma and Myanmar both map to "Burmese". Searching values back to keys finds two names,
        // and which one turns up first depends on HashMap iteration order.
        nationalities.put("Myanmar", "Burmese");

        // Aruba, Gambia, Saint Lucia and San Marino all receive the same value string. Gambia was
        // already put earlier as "Gambian", and this later put replaces it, so get("Gambia") no
        // longer returns "Gambian".
        nationalities.put("Aruba", "xzxzxzxzx");
        nationalities.put("Gambia", "xzxzxzxzx");
        nationalities.put("Saint Lucia", "xzxzxzxzx");
        nationalities.put("San Marino", "xzxzxzxzx");
        nationalities.put("Anguilla", "Anguillian");
        nationalities.put("Puerto Rico", "Puerto Rico");
        nationalities.put("Nauru", "Nauru");
        nationalities.put("Vanuatu", "Vanuatu");
        // "Multiple countries" is also a key in countryPriorities and an element of countryNames,
        // so it goes through the same lookups as an ordinary country name.
        nationalities.put("Multiple countries", "Multiple countries");
        nationalities.put("Europe", "EuropeXXXX");
        // "European Union" maps to "European", while "European Union " with a trailing space is a
        // separate key that maps to "European Union".
        nationalities.put("European Union", "European");
        nationalities.put("European Union ", "European Union");
        nationalities.put("Catalonia", "Catalonia");
        nationalities.put("Cape Verde", "Cape Verde");
        nationalities.put("New Caledonia", "New Caledonia");
        // The keys "East Timor" and "Ivory Coast" here are spelled "Timor-Leste" and "Côte
        // d'Ivoire" in countryCodes. For example, countryCodes.get("Ivory Coast") returns null
        // even though this map has the key.
        nationalities.put("East Timor", "East Timor");
        nationalities.put("Ivory Coast", "Ivory Coast");
        nationalities.put("Burkina Faso", "Burkina Faso");
        nationalities.put("United Arab Emirates", "United Arab Emirates");
        nationalities.put("Cook Islands", "Cook Islands");
        nationalities.put("Tonga", "Tonga");
        nationalities.put("Botswana", "Botswana");
        nationalities.put("Palestine", "Palestinian");
        nationalities.put("Cayman Islands", "Cayman Islands");
        // United States appears under three keys with zero, one and two trailing spaces.
        // get("United States") returns "American", and the other two values are reached only with
        // the exact number of spaces.
        nationalities.put("United States", "American");
        nationalities.put("United States ", "America");
        nationalities.put("United States  ", "USA");
        // United Nations has an entry here, a priority of 10 and a place in countryNames, but no
        // countryCodes entry. countryCodes.get("United Nations") therefore returns null.
        nationalities.put("United Nations","090909090909zz");
        nationalities.put("United Kingdom", "British");
        nationalities.put("International", "IntIntInt");
        // Kosovo is put twice, and the second put leaves "Kosovan" as its value.
        nationalities.put("Kosovo","Kosovar");
        nationalities.put("Kosovo","Kosovan");
        nationalities.put("Rotuma","Rotuman");
        nationalities.put("Micronesia","Micronesian");
        nationalities.put("Turkmenistan","Turkmen");
        nationalities.put("Sierra Leone","Salone");
        nationalities.put("Central African Republic","Central African");


        // International gets a code here and also the priority 20, the largest value in
        // countryPriorities.
        countryCodes.put("International", "II");
        countryCodes.put("Afghanistan", "AF");
        // This key begins with the non-ASCII letter Å. String.compareTo orders by UTF-16 code
        // unit, so if these keys were sorted, "Åland Islands" would come after "Zimbabwe".
        countryCodes.put("Åland Islands", "AX");
        countryCodes.put("Albania", "AL");
        countryCodes.put("Algeria", "DZ");
        countryCodes.put("American Samoa", "AS");
        countryCodes.put("Andorra", "AD");
        countryCodes.put("Angola", "AO");
        countryCodes.put("Anguilla", "AI");
        countryCodes.put("Antarctica", "AQ");
        countryCodes.put("Antigua and Barbuda", "AG");
        countryCodes.put("Argentina", "AR");
        countryCodes.put("Armenia", "AM");
        countryCodes.put("Aruba", "AW");
        countryCodes.put("Australia", "AU");
        countryCodes.put("Austria", "AT");
        countryCodes.put("Azerbaijan", "AZ");
        countryCodes.put("Bahamas", "BS");
        countryCodes.put("Bahrain", "BH");
        countryCodes.put("Bangladesh", "BD");
        countryCodes.put("Barbados", "BB");
        countryCodes.put("Belarus", "BY");
        countryCodes.put("Belgium", "BE");
        countryCodes.put("Belize", "BZ");
        countryCodes.put("Benin", "BJ");
        countryCodes.put("Bermuda", "BM");
        countryCodes.put("Bhutan", "BT");
        countryCodes.put("Bolivia", "BO");
        countryCodes.put("Bosnia-Herzegovina", "BA");
        countryCodes.put("Botswana", "BW");
        countryCodes.put("Bouvet Island", "BV");
        countryCodes.put("Brazil", "BR");
        countryCodes.put("British Indian Ocean Territory", "IO");
        // This map uses the key "Brunei Darussalam", while nationalities and countryNames use
        // "Brunei". So countryCodes.get("Brunei") returns null.
        countryCodes.put("Brunei Darussalam", "BN");
        countryCodes.put("Bulgaria", "BG");
        countryCodes.put("Burkina Faso", "BF");
        countryCodes.put("Burundi", "BI");
        countryCodes.put("Cambodia", "KH");
        countryCodes.put("Cameroon", "CM");
        countryCodes.put("Canada", "CA");
        countryCodes.put("Cape Verde", "CV");
        countryCodes.put("Caribbean Netherlands", "BQ");
        countryCodes.put("Cayman Islands", "KY");
        countryCodes.put("Central African Republic", "CF");
        countryCodes.put("Chad", "TD");
        countryCodes.put("Chile", "CL");
        countryCodes.put("China", "CN");
        countryCodes.put("Christmas Island", "CX");
        countryCodes.put("Cocos (Keeling) Islands", "CC");
        countryCodes.put("Colombia", "CO");
        countryCodes.put("Comoros", "KM");
        countryCodes.put("Congo", "CG");
        // The key includes the comma and the trailing "of the" exactly as written. A lookup on
        // "Democratic Republic of the Congo" returns null.
        countryCodes.put("Congo, the Democratic Republic of the", "CD");
        countryCodes.put("Cook Islands", "CK");
        countryCodes.put("Costa Rica", "CR");
        countryCodes.put("Côte d'Ivoire", "CI");
        countryCodes.put("Croatia", "HR");
        countryCodes.put("Cuba", "CU");
        countryCodes.put("Curaçao", "CW");
        countryCodes.put("Cyprus", "CY");
        countryCodes.put("Czech Republic", "CZ");
        countryCodes.put("Denmark", "DK");
        countryCodes.put("Djibouti", "DJ");
        countryCodes.put("Dominica", "DM");
        // The values here are not all two characters long: this one has three, and the GB_ entries
        // further down have six. Code that splits or length-checks these values cannot rely on a
        // fixed width.
        countryCodes.put("Dominican Republic", "DOR");
        countryCodes.put("Ecuador", "EC");
        countryCodes.put("Egypt", "EG");
        countryCodes.put("El Salvador", "SV");
        // England, Northern Ireland, Scotland and Wales all have values starting with "GB_", and
        // United Kingdom has "GB". So value.startsWith("GB") is true for all five entries.
        countryCodes.put("England", "GB_ENG");
        countryCodes.put("Equatorial Guinea", "GQ");
        countryCodes.put("Eritrea", "ER");
        countryCodes.put("Estonia", "EE");
        countryCodes.put("Ethiopia", "ET");
        // Europe and European Union both map to "EU". Inverting this map from code to name keeps
        // only one of the two, and which one is kept depends on iteration order.
        countryCodes.put("Europe", "EU");
        countryCodes.put("European Union", "EU");
        countryCodes.put("Falkland Islands (Malvinas)", "FK");
        countryCodes.put("Faroe Islands", "FO");
        countryCodes.put("Fiji", "FJ");
        countryCodes.put("Finland", "FI");
        countryCodes.put("France", "FR");
        countryCodes.put("French Guiana", "GF");
        countryCodes.put("French Polynesia", "PF");
        countryCodes.put("French Southern Territories", "TF");
        countryCodes.put("Gabon", "GA");
        countryCodes.put("Gambia", "GM");
        countryCodes.put("Georgia", "GE");
        countryCodes.put("Germany", "DE");
        countryCodes.put("Ghana", "GH");
        countryCodes.put("Gibraltar", "GI");
        countryCodes.put("Greece", "GR");
        countryCodes.put("Greenland", "GL");
        countryCodes.put("Grenada", "GD");
        countryCodes.put("Guadeloupe", "GP");
        countryCodes.put("Guam", "GU");
        countryCodes.put("Guatemala", "GT");
        countryCodes.put("Guernsey", "GG");
        countryCodes.put("Guinea", "GN");
        countryCodes.put("Guinea-Bissau", "GW");
        countryCodes.put("Guyana", "GY");
        countryCodes.put("Haiti", "HT");
        countryCodes.put("Heard Island and McDonald Islands", "HM");
        countryCodes.put("Holy See (Vatican City State)", "VA");
        countryCodes.put("Honduras", "HN");
        countryCodes.put("Hong Kong", "HK");
        countryCodes.put("Hungary", "HU");
        countryCodes.put("Iceland", "IS");
        countryCodes.put("India", "IN");
        countryCodes.put("Indonesia", "ID");
        countryCodes.put("Iran", "IR");
        countryCodes.put("Iraq", "IQ");
        countryCodes.put("Ireland", "IE");
        countryCodes.put("Isle of Man", "IM");
        countryCodes.put("Israel", "IL");
        countryCodes.put("Italy", "IT");
        countryCodes.put("Jamaica", "JM");
        countryCodes.put("Japan", "JP");
        countryCodes.put("Jersey", "JE");
        countryCodes.put("Jordan", "JO");
        countryCodes.put("Kazakhstan", "KZ");
        countryCodes.put("Kenya", "KE");
        countryCodes.put("Kiribati", "KI");
        countryCodes.put("North Korea", "KP");
        countryCodes.put("South Korea", "KR");
        countryCodes.put("Kosovo", "XK");
        countryCodes.put("Kuwait", "KW");
        countryCodes.put("Kyrgyzstan", "KG");
        // This map has the key "Lao People's Democratic Republic", while the other tables use
        // "Laos". So countryCodes.get("Laos") returns null.
        countryCodes.put("Lao People's Democratic Republic", "LA");
        countryCodes.put("Latvia", "LV");
        countryCodes.put("Lebanon", "LB");
        countryCodes.put("Lesotho", "LS");
        countryCodes.put("Liberia", "LR");
        countryCodes.put("Libya", "LY");
        countryCodes.put("Liechtenstein", "LI");
        countryCodes.put("Lithuania", "LT");
        countryCodes.put("Luxembourg", "LU");
        countryCodes.put("Macao", "MO");
        countryCodes.put("Macedonia", "MK");
        countryCodes.put("Madagascar", "MG");
        countryCodes.put("Malawi", "MW");
        countryCodes.put("Malaysia", "MY");
        countryCodes.put("Maldives", "MV");
        countryCodes.put("Mali", "ML");
        countryCodes.put("Malta", "MT");
        countryCodes.put("Marshall Islands", "MH");
        countryCodes.put("Martinique", "MQ");
        countryCodes.put("Mauritania", "MR");
        countryCodes.put("Mauritius", "MU");
        countryCodes.put("Mayotte", "YT");
        countryCodes.put("Mexico", "MX");
        countryCodes.put("Micronesia", "FM");
        countryCodes.put("Moldova", "MD");
        countryCodes.put("Monaco", "MC");
        countryCodes.put("Mongolia", "MN");
        countryCodes.put("Montenegro", "ME");
        countryCodes.put("Montserrat", "MS");
        countryCodes.put("Morocco", "MA");
        countryCodes.put("Mozambique", "MZ");
        countryCodes.put("Myanmar", "MM");
        countryCodes.put("Namibia", "NA");
        countryCodes.put("Nauru", "NR");
        countryCodes.put("Nepal", "NP");
        countryCodes.put("Netherlands", "NL");
        countryCodes.put("Netherlands Antilles", "AN");
        countryCodes.put("New Caledonia", "NC");
        countryCodes.put("New Zealand", "NZ");
        countryCodes.put("Nicaragua", "NI");
        countryCodes.put("Niger", "NE");
        countryCodes.put("Nigeria", "NG");
        countryCodes.put("Niue", "NU");
        countryCodes.put("Norfolk Island", "NF");
        // Northern Ireland appears only in this map. It has no entry in nationalities,
        // countryPriorities or countryNames.
        countryCodes.put("Northern Ireland", "GB_NIR");
        countryCodes.put("Northern Mariana Islands", "MP");
        countryCodes.put("Norway", "NO");
        countryCodes.put("Oman", "OM");
        countryCodes.put("Pakistan", "PK");
        countryCodes.put("Palau", "PW");
        countryCodes.put("Palestine", "PS");
        countryCodes.put("Panama", "PA");
        countryCodes.put("Papua New Guinea", "PG");
        countryCodes.put("Paraguay", "PY");
        countryCodes.put("Peru", "PE");
        countryCodes.put("Philippines", "PH");
        countryCodes.put("Pitcairn", "PN");
        countryCodes.put("Poland", "PL");
        countryCodes.put("Portugal", "PT");
        countryCodes.put("Puerto Rico", "PR");
        countryCodes.put("Qatar", "QA");
        countryCodes.put("Réunion", "RE");
        countryCodes.put("Romania", "RO");
        countryCodes.put("Russia", "RU");
        countryCodes.put("Rwanda", "RW");
        countryCodes.put("Saint Barthélemy", "BL");
        countryCodes.put("Saint Helena, Ascension and Tristan da Cunha", "SH");
        countryCodes.put("Saint Kitts and Nevis", "KN");
        countryCodes.put("Saint Lucia", "LC");
        countryCodes.put("Saint Martin", "MF");
        countryCodes.put("Saint Pierre and Miquelon", "PM");
        countryCodes.put("Saint Vincent and the Grenadines", "VC");
        countryCodes.put("Samoa", "WS");
        countryCodes.put("San Marino", "SM");
        countryCodes.put("Sao Tome and Principe", "ST");
        countryCodes.put("Saudi Arabia", "SA");
        countryCodes.put("Scotland", "GB_SCT");
        countryCodes.put("Senegal", "SN");
        countryCodes.put("Serbia", "RS");
        countryCodes.put("Seychelles", "SC");
        countryCodes.put("Sierra Leone", "SL");
        countryCodes.put("Singapore", "SG");
        countryCodes.put("Sint Maarten (Dutch part)", "SX");
        countryCodes.put("Slovakia", "SK");
        countryCodes.put("Slovenia", "SI");
        countryCodes.put("Solomon Islands", "SB");
        countryCodes.put("Somalia", "SO");
        countryCodes.put("South Africa", "ZA");
        countryCodes.put("South Georgia and the South Sandwich Islands", "GS");
        countryCodes.put("South Sudan", "SS");
        countryCodes.put("Spain", "ES");
        countryCodes.put("Sri Lanka", "LK");
        countryCodes.put("Sudan", "SD");
        countryCodes.put("Suriname", "SR");
        countryCodes.put("Svalbard and Jan Mayen Islands", "SJ");
        countryCodes.put("Swaziland", "SZ");
        countryCodes.put("Sweden", "SE");
        countryCodes.put("Switzerland", "CH");
        countryCodes.put("Syria", "SY");
        countryCodes.put("Taiwan", "TW");
        countryCodes.put("Tajikistan", "TJ");
        countryCodes.put("Tanzania", "TZ");
        countryCodes.put("Thailand", "TH");
        countryCodes.put("Timor-Leste", "TL");
        countryCodes.put("Togo", "TG");
        countryCodes.put("Tokelau", "TK");
        countryCodes.put("Tonga", "TO");
        // Only the short name "Trinidad" is a key, so get("Trinidad and Tobago") returns null.
        countryCodes.put("Trinidad", "TT");
        countryCodes.put("Tunisia", "TN");
        countryCodes.put("Turkey", "TR");
        countryCodes.put("Turkmenistan", "TM");
        countryCodes.put("Turks and Caicos Islands", "TC");
        countryCodes.put("Tuvalu", "TV");
        countryCodes.put("Uganda", "UG");
        countryCodes.put("Ukraine", "UA");
        countryCodes.put("United Arab Emirates", "AE");
        // United Kingdom gets "GB", but "Britain", which is present in nationalities and
        // countryNames, has no entry in this map.
        countryCodes.put("United Kingdom", "GB");
        // Only the unspaced "United States" is a key here, unlike nationalities, which also has
        // the spaced variants.
        countryCodes.put("United States", "US");
        countryCodes.put("Uruguay", "UY");
        countryCodes.put("US Minor Outlying Islands", "UM");
        countryCodes.put("Uzbekistan", "UZ");
        countryCodes.put("Vanuatu", "VU");
        countryCodes.put("Venezuela", "VE");
        countryCodes.put("Vietnam", "VN");
        // These two keys contain commas and exact punctuation, so only an identical string matches
        // them.
        countryCodes.put("Virgin Islands, British", "VG");
        countryCodes.put("Virgin Islands, U.S.", "VI");
        countryCodes.put("Wales", "GB_WLS");
        countryCodes.put("Wallis and Futuna Islands", "WF");
        countryCodes.put("Western Sahara", "EH");
        countryCodes.put("Yemen", "YE");
        countryCodes.put("Zambia", "ZM");
        countryCodes.put("Zimbabwe", "ZW");

        // Priority values for selected countries.
        countryPriorities.put("India", 10);
        // The sixteen priority entries use three values. International alone has 20; eleven names,
        // including this one, have 10; and Mexico, Italy, Spain and France have 8. The HashMap
        // does not order its keys by these values, so ranking them needs an explicit comparison by
        // the caller.
        countryPriorities.put("United States", 10);
        countryPriorities.put("United Nations", 10);
        countryPriorities.put("United Kingdom", 10);
        countryPriorities.put("International", 20);
        countryPriorities.put("Multiple countries", 10);
        countryPriorities.put("New Zealand", 10);
        countryPriorities.put("Australia", 10);
        countryPriorities.put("England", 10);
        countryPriorities.put("China", 10);
        countryPriorities.put("Japan", 10);
        countryPriorities.put("Russia", 10);
        // These four names have the lowest value present, 8. "Italy" and "France" are the plain
        // spellings here, without the trailing spaces used for some nationalities keys.
        countryPriorities.put("Mexico", 8);
        countryPriorities.put("Italy", 8);
        countryPriorities.put("Spain", 8);
        countryPriorities.put("France", 8);

        // All known country names.
        countryNames.add("Micronesia");
        // Micronesia, Somaliland and Sierra Leone come before the alphabetical run that starts at
        // Afghanistan. Iteration visits these three first, and the list as a whole is not sorted,
        // so Collections.binarySearch on it without sorting first gives undefined results.
        countryNames.add("Somaliland");
        countryNames.add("Sierra Leone");
        countryNames.add("Afghanistan");
        countryNames.add("African Union");
        countryNames.add("Albania");
        countryNames.add("Algeria");
        countryNames.add("Andorra");
        countryNames.add("Angola");
        countryNames.add("Anguilla");
        countryNames.add("Argentina");
        countryNames.add("Armenia");
        countryNames.add("Aruba");
        countryNames.add("Australia");
        countryNames.add("Austria");
        countryNames.add("Azerbaijan");
        countryNames.add("Bahamas");
        countryNames.add("Bangladesh");
        countryNames.add("Barbados");
        countryNames.add("Belarus");
        countryNames.add("Belgium");
        countryNames.add("Belize");
        countryNames.add("Benin");
        countryNames.add("Bhutan");
        countryNames.add("Bolivia");
        countryNames.add("Bonaire");
        countryNames.add("Bosnia-Herzegovina");
        countryNames.add("Botswana");
        countryNames.add("Brazil");
        // Britain is in this list and in nationalities but not in countryCodes, so fetching its
        // code by this name returns null.
        countryNames.add("Britain");
        countryNames.add("Brunei");
        countryNames.add("Bulgaria");
        countryNames.add("Burkina Faso");
        // Burma and Myanmar are both listed, and both map to "Burmese" in nationalities.
        countryNames.add("Burma");
        countryNames.add("Burundi");
        countryNames.add("Cambodia");
        countryNames.add("Cameroon");
        countryNames.add("Canada");
        countryNames.add("Cape Verde");
        countryNames.add("Catalonia");
        countryNames.add("Cayman Islands");
        countryNames.add("Chad");
        countryNames.add("Chile");
        countryNames.add("China");
        countryNames.add("Colombia");
        countryNames.add("Congo");
        countryNames.add("Cook Islands");
        countryNames.add("Costa Rica");
        countryNames.add("Croatia");
        countryNames.add("Cuba");
        countryNames.add("Curaçao");
        countryNames.add("Cyprus");
        countryNames.add("Czech Republic");
        countryNames.add("Denmark");
        countryNames.add("Dominica");
        countryNames.add("East Timor");
        countryNames.add("Ecuador");
        countryNames.add("Egypt");
        countryNames.add("El Salvador");
        // England, Scotland and Wales are listed, but Northern Ireland is not, even though all
        // four have GB_ codes.
        countryNames.add("England");
        countryNames.add("Eritrea");
        countryNames.add("Estonia");
        countryNames.add("Ethiopia");
        countryNames.add("Europe");
        countryNames.add("European Union");
        countryNames.add("Faroe Islands");
        countryNames.add("Fiji");
        countryNames.add("Finland");
        countryNames.add("France");
        countryNames.add("French Guiana");
        countryNames.add("Gabon");
        countryNames.add("Gambia");
        countryNames.add("Georgia");
        countryNames.add("Germany");
        countryNames.add("Ghana");
        countryNames.add("Greece");
        countryNames.add("Grenada");
        countryNames.add("Guatemala");
        countryNames.add("Guinea");
        countryNames.add("Guyana");
        countryNames.add("Haiti");
        // Holland and Netherlands are both listed, so iterating the list and looking up demonyms
        // gives "Dutchman" and "Dutch" respectively.
        countryNames.add("Holland");
        countryNames.add("Honduras");
        countryNames.add("Hong Kong");
        countryNames.add("Hungary");
        countryNames.add("Iceland");
        countryNames.add("India");
        countryNames.add("Indonesia");
        countryNames.add("Iran");
        countryNames.add("Iraq");
        countryNames.add("Ireland");
        countryNames.add("Israel");
        // The plain "Italy" is listed here, so nationalities.get on this element returns "Roman "
        // with its trailing space, not "Italian".
        countryNames.add("Italy");
        countryNames.add("Ivory Coast");
        countryNames.add("Jamaica");
        countryNames.add("Japan");
        countryNames.add("Jordan");
        countryNames.add("Kazakhstan");
        countryNames.add("Kenya");
        countryNames.add("Kiribati");
        countryNames.add("Kosovo");
        countryNames.add("Kuwait");
        countryNames.add("Kyrgyzstan");
        countryNames.add("Laos");
        countryNames.add("Latvia");
        countryNames.add("Lebanon");
        countryNames.add("Liberia");
        countryNames.add("Libya");
        countryNames.add("Liechtenstein");
        countryNames.add("Lithuania");
        countryNames.add("Luxembourg");
        countryNames.add("Macedonia");
        countryNames.add("Madagascar");
        countryNames.add("Malawi");
        countryNames.add("Malaya");
        countryNames.add("Malaysia");
        countryNames.add("Maldives");
        countryNames.add("Mali");
        countryNames.add("Malta");
        countryNames.add("Mauritania");
        countryNames.add("Mauritius");
        countryNames.add("Mexico");
        countryNames.add("Moldova");
        countryNames.add("Monaco");
        countryNames.add("Mongolia");
        countryNames.add("Montenegro");
        countryNames.add("Morocco");
        countryNames.add("Mozambique");
        // Multiple countries is listed among the real names, and it has entries in nationalities
        // and countryPriorities but none in countryCodes.
        countryNames.add("Multiple countries");
        countryNames.add("Myanmar");
        countryNames.add("Namibia");
        countryNames.add("Nauru");
        countryNames.add("Nepal");
        countryNames.add("Netherlands");
        countryNames.add("New Caledonia");
        countryNames.add("New Zealand");
        countryNames.add("Nicaragua");
        countryNames.add("Niger");
        countryNames.add("Nigeria");
        countryNames.add("North Korea");
        countryNames.add("Norway");
        countryNames.add("Oman");
        countryNames.add("Pakistan");
        countryNames.add("Palau");
        countryNames.add("Palestine");
        countryNames.add("Panama");
        countryNames.add("Paraguay");
        countryNames.add("Peru");
        countryNames.add("Philippines");
        countryNames.add("Poland");
        countryNames.add("Portugal");
        countryNames.add("Puerto Rico");
        countryNames.add("Qatar");
        countryNames.add("Romania");
        countryNames.add("Russia");
        countryNames.add("Rwanda");
        countryNames.add("Saint Lucia");
        countryNames.add("San Marino");
        countryNames.add("Saudi Arabia");
        countryNames.add("Scotland");
        countryNames.add("Senegal");
        countryNames.add("Serbia");
        countryNames.add("Seychelles");
        countryNames.add("Singapore");
        countryNames.add("Slovakia");
        countryNames.add("Slovenia");
        countryNames.add("Somalia");
        countryNames.add("South Africa");
        countryNames.add("South Korea");
        // Soviet Union, and Yugoslavia later in the list, have nationalities entries but no
        // countryCodes entries.
        countryNames.add("Soviet Union");
        countryNames.add("Spain");
        countryNames.add("Sri Lanka");
        countryNames.add("Sudan");
        countryNames.add("Suriname");
        countryNames.add("Swaziland");
        countryNames.add("Sweden");
        countryNames.add("Switzerland");
        countryNames.add("Syria");
        countryNames.add("Taiwan");
        countryNames.add("Tajikistan");
        countryNames.add("Tanzania");
        countryNames.add("Thailand");
        countryNames.add("Tibet");
        countryNames.add("Togo");
        countryNames.add("Tonga");
        countryNames.add("Trinidad");
        countryNames.add("Tunisia");
        countryNames.add("Turkey");
        countryNames.add("Uganda");
        countryNames.add("Ukraine");
        countryNames.add("United Arab Emirates");
        countryNames.add("United Kingdom");
        // United Nations sits between United Kingdom and United States in the alphabetical run and
        // carries priority 10.
        countryNames.add("United Nations");
        countryNames.add("United States");
        countryNames.add("Uruguay");
        countryNames.add("Uzbekistan");
        countryNames.add("Vanuatu");
        countryNames.add("Venezuela");
        countryNames.add("Vietnam");
        countryNames.add("Wales");
        countryNames.add("Yemen");
        countryNames.add("Yugoslavia");
        countryNames.add("Zambia");
        // This is the last element. The list then stays as built unless a caller changes the
        // public field.
        countryNames.add("Zimbabwe");



    }


}
