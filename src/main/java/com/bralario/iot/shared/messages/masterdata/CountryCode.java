/*
 * Each constant keeps four final values, set once by the constructor and read through plain
 * getters. The three static lookups scan values() in declaration order and return the first
 * constant whose chosen field equals the argument exactly, or null. Matching is case-sensitive and
 * untrimmed, so "us" or " US" finds nothing. The lookups hold no state and build no index, so each
 * call walks the constants again and is safe to call from any thread. getName returns the display
 * name, while name() still returns the constant name.
 */
package com.bralario.iot.shared.messages.masterdata;

/**
 * ISO 3166-1 countries with their alpha-2 code, ISO short name, the same name without accents
 * (ASCII) and whether the country is a member state of the European Union. Constants are in
 * alpha-2 order, which is the order of values().
 */
public enum CountryCode {

  /**
   * Arguments are alpha-2 code, ISO short name, ASCII name and EU flag, in that order. For
   * example, ANDORRA gives getAlpha2() "AD", and getByAlpha2Code("AD") returns it.
   */
  ANDORRA("AD", "Andorra", "Andorra", false),
  UNITED_ARAB_EMIRATES("AE", "United Arab Emirates", "United Arab Emirates", false),
  AFGHANISTAN("AF", "Afghanistan", "Afghanistan", false),
  ANTIGUA_AND_BARBUDA("AG", "Antigua and Barbuda", "Antigua and Barbuda", false),
  ANGUILLA("AI", "Anguilla", "Anguilla", false),
  ALBANIA("AL", "Albania", "Albania", false),
  ARMENIA("AM", "Armenia", "Armenia", false),
  ANGOLA("AO", "Angola", "Angola", false),
  ANTARCTICA("AQ", "Antarctica", "Antarctica", false),
  ARGENTINA("AR", "Argentina", "Argentina", false),
  AMERICAN_SAMOA("AS", "American Samoa", "American Samoa", false),
  /**
   * First constant with a true flag. Twenty-seven constants pass true (AT, BE, BG, CY, CZ, DE, DK,
   * EE, ES, FI, FR, GR, HR, HU, IE, IT, LT, LU, LV, MT, NL, PL, PT, RO, SE, SI, SK), and only
   * these return true from isEuropeanUnion.
   */
  AUSTRIA("AT", "Austria", "Austria", true),
  AUSTRALIA("AU", "Australia", "Australia", false),
  ARUBA("AW", "Aruba", "Aruba", false),
  /**
   * The name starts with a Unicode escape while the ASCII name starts with a plain "A". So
   * getByCountryName("Aland Islands") returns null, and getByCountryAsciiName("Aland Islands")
   * returns this constant.
   */
  ALAND_ISLANDS("AX", "\u00c5land Islands", "Aland Islands", false),
  AZERBAIJAN("AZ", "Azerbaijan", "Azerbaijan", false),
  BOSNIA_AND_HERZEGOVINA("BA", "Bosnia and Herzegovina", "Bosnia and Herzegovina", false),
  BARBADOS("BB", "Barbados", "Barbados", false),
  BANGLADESH("BD", "Bangladesh", "Bangladesh", false),
  BELGIUM("BE", "Belgium", "Belgium", true),
  BURKINA_FASO("BF", "Burkina Faso", "Burkina Faso", false),
  BULGARIA("BG", "Bulgaria", "Bulgaria", true),
  BAHRAIN("BH", "Bahrain", "Bahrain", false),
  BURUNDI("BI", "Burundi", "Burundi", false),
  BENIN("BJ", "Benin", "Benin", false),
  /**
   * Another constant whose name and ASCII name differ, so each lookup by name needs its own
   * spelling.
   */
  SAINT_BARTHELEMY("BL", "Saint Barth\u00e9lemy", "Saint Barthelemy", false),
  BERMUDA("BM", "Bermuda", "Bermuda", false),
  BRUNEI_DARUSSALAM("BN", "Brunei Darussalam", "Brunei Darussalam", false),
  /**
   * Names of this kind put the qualifier after a comma, in both name fields.
   * getByCountryName("Bolivia") returns null. Only the full text "Bolivia, Plurinational State of"
   * matches.
   */
  BOLIVIA_PLURINATIONAL_STATE_OF("BO", "Bolivia, Plurinational State of", "Bolivia, Plurinational State of", false),
  BONAIRE_SINT_EUSTATIUS_AND_SABA("BQ", "Bonaire, Sint Eustatius and Saba", "Bonaire, Sint Eustatius and Saba", false),
  BRAZIL("BR", "Brazil", "Brazil", false),
  BAHAMAS("BS", "Bahamas", "Bahamas", false),
  BHUTAN("BT", "Bhutan", "Bhutan", false),
  BOUVET_ISLAND("BV", "Bouvet Island", "Bouvet Island", false),
  BOTSWANA("BW", "Botswana", "Botswana", false),
  BELARUS("BY", "Belarus", "Belarus", false),
  BELIZE("BZ", "Belize", "Belize", false),
  CANADA("CA", "Canada", "Canada", false),
  COCOS_KEELING_ISLANDS("CC", "Cocos (Keeling) Islands", "Cocos (Keeling) Islands", false),
  /**
   * Exact matching keeps this apart from CONGO below. "Congo" finds only CG, and the full comma
   * form finds only CD.
   */
  CONGO_THE_DEMOCRATIC_REPUBLIC_OF_THE("CD", "Congo, The Democratic Republic of the", "Congo, The Democratic Republic of the", false),
  CENTRAL_AFRICAN_REPUBLIC("CF", "Central African Republic", "Central African Republic", false),
  CONGO("CG", "Congo", "Congo", false),
  SWITZERLAND("CH", "Switzerland", "Switzerland", false),
  /**
   * The ASCII name keeps the apostrophe and drops only the accent, so lookups must include the
   * apostrophe.
   */
  COTE_DIVOIRE("CI", "C\u00f4te d'Ivoire", "Cote d'Ivoire", false),
  COOK_ISLANDS("CK", "Cook Islands", "Cook Islands", false),
  CHILE("CL", "Chile", "Chile", false),
  CAMEROON("CM", "Cameroon", "Cameroon", false),
  CHINA("CN", "China", "China", false),
  COLOMBIA("CO", "Colombia", "Colombia", false),
  COSTA_RICA("CR", "Costa Rica", "Costa Rica", false),
  CUBA("CU", "Cuba", "Cuba", false),
  CABO_VERDE("CV", "Cabo Verde", "Cabo Verde", false),
  /**
   * The name holds an escaped accented letter, and the ASCII form is "Curacao".
   */
  CURACAO("CW", "Cura\u00e7ao", "Curacao", false),
  CHRISTMAS_ISLAND("CX", "Christmas Island", "Christmas Island", false),
  CYPRUS("CY", "Cyprus", "Cyprus", true),
  CZECHIA("CZ", "Czechia", "Czechia", true),
  GERMANY("DE", "Germany", "Germany", true),
  DJIBOUTI("DJ", "Djibouti", "Djibouti", false),
  DENMARK("DK", "Denmark", "Denmark", true),
  DOMINICA("DM", "Dominica", "Dominica", false),
  DOMINICAN_REPUBLIC("DO", "Dominican Republic", "Dominican Republic", false),
  ALGERIA("DZ", "Algeria", "Algeria", false),
  ECUADOR("EC", "Ecuador", "Ecuador", false),
  ESTONIA("EE", "Estonia", "Estonia", true),
  EGYPT("EG", "Egypt", "Egypt", false),
  WESTERN_SAHARA("EH", "Western Sahara", "Western Sahara", false),
  ERITREA("ER", "Eritrea", "Eritrea", false),
  SPAIN("ES", "Spain", "Spain", true),
  ETHIOPIA("ET", "Ethiopia", "Ethiopia", false),
  FINLAND("FI", "Finland", "Finland", true),
  FIJI("FJ", "Fiji", "Fiji", false),
  FALKLAND_ISLANDS_MALVINAS("FK", "Falkland Islands (Malvinas)", "Falkland Islands (Malvinas)", false),
  MICRONESIA_FEDERATED_STATES_OF("FM", "Micronesia, Federated States of", "Micronesia, Federated States of", false),
  FAROE_ISLANDS("FO", "Faroe Islands", "Faroe Islands", false),
  FRANCE("FR", "France", "France", true),
  GABON("GA", "Gabon", "Gabon", false),
  /**
   * The alpha-2 code is "GB", so getByAlpha2Code("UK") returns null. The EU flag is false.
   */
  UNITED_KINGDOM("GB", "United Kingdom", "United Kingdom", false),
  GRENADA("GD", "Grenada", "Grenada", false),
  GEORGIA("GE", "Georgia", "Georgia", false),
  FRENCH_GUIANA("GF", "French Guiana", "French Guiana", false),
  GUERNSEY("GG", "Guernsey", "Guernsey", false),
  GHANA("GH", "Ghana", "Ghana", false),
  GIBRALTAR("GI", "Gibraltar", "Gibraltar", false),
  GREENLAND("GL", "Greenland", "Greenland", false),
  GAMBIA("GM", "Gambia", "Gambia", false),
  GUINEA("GN", "Guinea", "Guinea", false),
  GUADELOUPE("GP", "Guadeloupe", "Guadeloupe", false),
  EQUATORIAL_GUINEA("GQ", "Equatorial Guinea", "Equatorial Guinea", false),
  GREECE("GR", "Greece", "Greece", true),
  SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS("GS", "South Georgia and the South Sandwich Islands", "South Georgia and the South Sandwich Islands", false),
  GUATEMALA("GT", "Guatemala", "Guatemala", false),
  GUAM("GU", "Guam", "Guam", false),
  GUINEA_BISSAU("GW", "Guinea-Bissau", "Guinea-Bissau", false),
  GUYANA("GY", "Guyana", "Guyana", false),
  HONG_KONG("HK", "Hong Kong", "Hong Kong", false),
  HEARD_ISLAND_AND_MCDONALD_ISLANDS("HM", "Heard Island and McDonald Islands", "Heard Island and McDonald Islands", false),
  HONDURAS("HN", "Honduras", "Honduras", false),
  CROATIA("HR", "Croatia", "Croatia", true),
  HAITI("HT", "Haiti", "Haiti", false),
  HUNGARY("HU", "Hungary", "Hungary", true),
  INDONESIA("ID", "Indonesia", "Indonesia", false),
  IRELAND("IE", "Ireland", "Ireland", true),
  ISRAEL("IL", "Israel", "Israel", false),
  ISLE_OF_MAN("IM", "Isle of Man", "Isle of Man", false),
  INDIA("IN", "India", "India", false),
  BRITISH_INDIAN_OCEAN_TERRITORY("IO", "British Indian Ocean Territory", "British Indian Ocean Territory", false),
  IRAQ("IQ", "Iraq", "Iraq", false),
  IRAN_ISLAMIC_REPUBLIC_OF("IR", "Iran, Islamic Republic of", "Iran, Islamic Republic of", false),
  ICELAND("IS", "Iceland", "Iceland", false),
  ITALY("IT", "Italy", "Italy", true),
  JERSEY("JE", "Jersey", "Jersey", false),
  JAMAICA("JM", "Jamaica", "Jamaica", false),
  JORDAN("JO", "Jordan", "Jordan", false),
  JAPAN("JP", "Japan", "Japan", false),
  KENYA("KE", "Kenya", "Kenya", false),
  KYRGYZSTAN("KG", "Kyrgyzstan", "Kyrgyzstan", false),
  CAMBODIA("KH", "Cambodia", "Cambodia", false),
  KIRIBATI("KI", "Kiribati", "Kiribati", false),
  COMOROS("KM", "Comoros", "Comoros", false),
  SAINT_KITTS_AND_NEVIS("KN", "Saint Kitts and Nevis", "Saint Kitts and Nevis", false),
  /**
   * The ASCII name keeps the apostrophe of "People's" along with the comma ordering.
   */
  KOREA_DEMOCRATIC_PEOPLES_REPUBLIC_OF("KP", "Korea, Democratic People's Republic of", "Korea, Democratic People's Republic of", false),
  KOREA_REPUBLIC_OF("KR", "Korea, Republic of", "Korea, Republic of", false),
  KUWAIT("KW", "Kuwait", "Kuwait", false),
  CAYMAN_ISLANDS("KY", "Cayman Islands", "Cayman Islands", false),
  KAZAKHSTAN("KZ", "Kazakhstan", "Kazakhstan", false),
  LAO_PEOPLES_DEMOCRATIC_REPUBLIC("LA", "Lao People's Democratic Republic", "Lao People's Democratic Republic", false),
  LEBANON("LB", "Lebanon", "Lebanon", false),
  SAINT_LUCIA("LC", "Saint Lucia", "Saint Lucia", false),
  LIECHTENSTEIN("LI", "Liechtenstein", "Liechtenstein", false),
  SRI_LANKA("LK", "Sri Lanka", "Sri Lanka", false),
  LIBERIA("LR", "Liberia", "Liberia", false),
  LESOTHO("LS", "Lesotho", "Lesotho", false),
  LITHUANIA("LT", "Lithuania", "Lithuania", true),
  LUXEMBOURG("LU", "Luxembourg", "Luxembourg", true),
  LATVIA("LV", "Latvia", "Latvia", true),
  LIBYA("LY", "Libya", "Libya", false),
  MOROCCO("MA", "Morocco", "Morocco", false),
  MONACO("MC", "Monaco", "Monaco", false),
  MOLDOVA_REPUBLIC_OF("MD", "Moldova, Republic of", "Moldova, Republic of", false),
  MONTENEGRO("ME", "Montenegro", "Montenegro", false),
  SAINT_MARTIN_FRENCH_PART("MF", "Saint Martin (French part)", "Saint Martin (French part)", false),
  MADAGASCAR("MG", "Madagascar", "Madagascar", false),
  MARSHALL_ISLANDS("MH", "Marshall Islands", "Marshall Islands", false),
  NORTH_MACEDONIA("MK", "North Macedonia", "North Macedonia", false),
  MALI("ML", "Mali", "Mali", false),
  MYANMAR("MM", "Myanmar", "Myanmar", false),
  MONGOLIA("MN", "Mongolia", "Mongolia", false),
  MACAO("MO", "Macao", "Macao", false),
  NORTHERN_MARIANA_ISLANDS("MP", "Northern Mariana Islands", "Northern Mariana Islands", false),
  MARTINIQUE("MQ", "Martinique", "Martinique", false),
  MAURITANIA("MR", "Mauritania", "Mauritania", false),
  MONTSERRAT("MS", "Montserrat", "Montserrat", false),
  MALTA("MT", "Malta", "Malta", true),
  MAURITIUS("MU", "Mauritius", "Mauritius", false),
  MALDIVES("MV", "Maldives", "Maldives", false),
  MALAWI("MW", "Malawi", "Malawi", false),
  MEXICO("MX", "Mexico", "Mexico", false),
  MALAYSIA("MY", "Malaysia", "Malaysia", false),
  MOZAMBIQUE("MZ", "Mozambique", "Mozambique", false),
  NAMIBIA("NA", "Namibia", "Namibia", false),
  NEW_CALEDONIA("NC", "New Caledonia", "New Caledonia", false),
  NIGER("NE", "Niger", "Niger", false),
  NORFOLK_ISLAND("NF", "Norfolk Island", "Norfolk Island", false),
  NIGERIA("NG", "Nigeria", "Nigeria", false),
  NICARAGUA("NI", "Nicaragua", "Nicaragua", false),
  NETHERLANDS("NL", "Netherlands", "Netherlands", true),
  NORWAY("NO", "Norway", "Norway", false),
  NEPAL("NP", "Nepal", "Nepal", false),
  NAURU("NR", "Nauru", "Nauru", false),
  NIUE("NU", "Niue", "Niue", false),
  NEW_ZEALAND("NZ", "New Zealand", "New Zealand", false),
  OMAN("OM", "Oman", "Oman", false),
  PANAMA("PA", "Panama", "Panama", false),
  PERU("PE", "Peru", "Peru", false),
  FRENCH_POLYNESIA("PF", "French Polynesia", "French Polynesia", false),
  PAPUA_NEW_GUINEA("PG", "Papua New Guinea", "Papua New Guinea", false),
  PHILIPPINES("PH", "Philippines", "Philippines", false),
  PAKISTAN("PK", "Pakistan", "Pakistan", false),
  POLAND("PL", "Poland", "Poland", true),
  SAINT_PIERRE_AND_MIQUELON("PM", "Saint Pierre and Miquelon", "Saint Pierre and Miquelon", false),
  PITCAIRN("PN", "Pitcairn", "Pitcairn", false),
  PUERTO_RICO("PR", "Puerto Rico", "Puerto Rico", false),
  PALESTINE_STATE_OF("PS", "Palestine, State of", "Palestine, State of", false),
  PORTUGAL("PT", "Portugal", "Portugal", true),
  PALAU("PW", "Palau", "Palau", false),
  PARAGUAY("PY", "Paraguay", "Paraguay", false),
  QATAR("QA", "Qatar", "Qatar", false),
  /**
   * The name differs from the ASCII name "Reunion" only by an escaped accented letter.
   */
  REUNION("RE", "R\u00e9union", "Reunion", false),
  ROMANIA("RO", "Romania", "Romania", true),
  SERBIA("RS", "Serbia", "Serbia", false),
  RUSSIAN_FEDERATION("RU", "Russian Federation", "Russian Federation", false),
  RWANDA("RW", "Rwanda", "Rwanda", false),
  SAUDI_ARABIA("SA", "Saudi Arabia", "Saudi Arabia", false),
  SOLOMON_ISLANDS("SB", "Solomon Islands", "Solomon Islands", false),
  SEYCHELLES("SC", "Seychelles", "Seychelles", false),
  SUDAN("SD", "Sudan", "Sudan", false),
  SWEDEN("SE", "Sweden", "Sweden", true),
  SINGAPORE("SG", "Singapore", "Singapore", false),
  SAINT_HELENA_ASCENSION_AND_TRISTAN_DA_CUNHA("SH", "Saint Helena, Ascension and Tristan da Cunha", "Saint Helena, Ascension and Tristan da Cunha", false),
  SLOVENIA("SI", "Slovenia", "Slovenia", true),
  SVALBARD_AND_JAN_MAYEN("SJ", "Svalbard and Jan Mayen", "Svalbard and Jan Mayen", false),
  SLOVAKIA("SK", "Slovakia", "Slovakia", true),
  SIERRA_LEONE("SL", "Sierra Leone", "Sierra Leone", false),
  SAN_MARINO("SM", "San Marino", "San Marino", false),
  SENEGAL("SN", "Senegal", "Senegal", false),
  SOMALIA("SO", "Somalia", "Somalia", false),
  SURINAME("SR", "Suriname", "Suriname", false),
  SOUTH_SUDAN("SS", "South Sudan", "South Sudan", false),
  SAO_TOME_AND_PRINCIPE("ST", "Sao Tome and Principe", "Sao Tome and Principe", false),
  EL_SALVADOR("SV", "El Salvador", "El Salvador", false),
  SINT_MAARTEN_DUTCH_PART("SX", "Sint Maarten (Dutch part)", "Sint Maarten (Dutch part)", false),
  SYRIAN_ARAB_REPUBLIC("SY", "Syrian Arab Republic", "Syrian Arab Republic", false),
  ESWATINI("SZ", "Eswatini", "Eswatini", false),
  TURKS_AND_CAICOS_ISLANDS("TC", "Turks and Caicos Islands", "Turks and Caicos Islands", false),
  CHAD("TD", "Chad", "Chad", false),
  FRENCH_SOUTHERN_TERRITORIES("TF", "French Southern Territories", "French Southern Territories", false),
  TOGO("TG", "Togo", "Togo", false),
  THAILAND("TH", "Thailand", "Thailand", false),
  TAJIKISTAN("TJ", "Tajikistan", "Tajikistan", false),
  TOKELAU("TK", "Tokelau", "Tokelau", false),
  TIMOR_LESTE("TL", "Timor-Leste", "Timor-Leste", false),
  TURKMENISTAN("TM", "Turkmenistan", "Turkmenistan", false),
  TUNISIA("TN", "Tunisia", "Tunisia", false),
  TONGA("TO", "Tonga", "Tonga", false),
  /**
   * The ASCII name is "Turkiye", and the name holds an escaped letter in its place.
   */
  TURKIYE("TR", "T\u00fcrkiye", "Turkiye", false),
  TRINIDAD_AND_TOBAGO("TT", "Trinidad and Tobago", "Trinidad and Tobago", false),
  TUVALU("TV", "Tuvalu", "Tuvalu", false),
  TAIWAN_PROVINCE_OF_CHINA("TW", "Taiwan, Province of China", "Taiwan, Province of China", false),
  TANZANIA_UNITED_REPUBLIC_OF("TZ", "Tanzania, United Republic of", "Tanzania, United Republic of", false),
  UKRAINE("UA", "Ukraine", "Ukraine", false),
  UGANDA("UG", "Uganda", "Uganda", false),
  UNITED_STATES_MINOR_OUTLYING_ISLANDS("UM", "United States Minor Outlying Islands", "United States Minor Outlying Islands", false),
  /**
   * name() gives "UNITED_STATES", while getName() gives "United States" and getAlpha2() gives
   * "US".
   */
  UNITED_STATES("US", "United States", "United States", false),
  URUGUAY("UY", "Uruguay", "Uruguay", false),
  UZBEKISTAN("UZ", "Uzbekistan", "Uzbekistan", false),
  HOLY_SEE_VATICAN_CITY_STATE("VA", "Holy See (Vatican City State)", "Holy See (Vatican City State)", false),
  SAINT_VINCENT_AND_THE_GRENADINES("VC", "Saint Vincent and the Grenadines", "Saint Vincent and the Grenadines", false),
  VENEZUELA_BOLIVARIAN_REPUBLIC_OF("VE", "Venezuela, Bolivarian Republic of", "Venezuela, Bolivarian Republic of", false),
  VIRGIN_ISLANDS_BRITISH("VG", "Virgin Islands, British", "Virgin Islands, British", false),
  /**
   * Apart from VIRGIN_ISLANDS_BRITISH only by the text after the comma, so exact lookups never
   * confuse the two.
   */
  VIRGIN_ISLANDS_US("VI", "Virgin Islands, U.S.", "Virgin Islands, U.S.", false),
  VIET_NAM("VN", "Viet Nam", "Viet Nam", false),
  VANUATU("VU", "Vanuatu", "Vanuatu", false),
  WALLIS_AND_FUTUNA("WF", "Wallis and Futuna", "Wallis and Futuna", false),
  SAMOA("WS", "Samoa", "Samoa", false),
  YEMEN("YE", "Yemen", "Yemen", false),
  MAYOTTE("YT", "Mayotte", "Mayotte", false),
  SOUTH_AFRICA("ZA", "South Africa", "South Africa", false),
  ZAMBIA("ZM", "Zambia", "Zambia", false),
  /**
   * Last constant, closed by the semicolon. A constant inserted elsewhere in alpha-2 order shifts
   * the ordinal() of every constant after it.
   */
  ZIMBABWE("ZW", "Zimbabwe", "Zimbabwe", false);

  /**
   * Final, and set only by the constructor, so each constant's values never change after class
   * loading.
   */
  private final String alpha2;
  /**
   * Not the same as Enum.name(). That method returns the constant identifier, and this field holds
   * the ISO short name.
   */
  private final String name;
  private final String asciiName;
  private final boolean europeanUnion;

  /**
   * Enum constructors can be called only by the constant declarations above. Each argument is
   * stored as given.
   */
  CountryCode(String alpha2, String name, String asciiName, boolean europeanUnion) {
    this.alpha2 = alpha2;
    this.name = name;
    this.asciiName = asciiName;
    this.europeanUnion = europeanUnion;
  }

  public String getAlpha2() {
    return alpha2;
  }

  /**
   * Returns the ISO short name, which may contain escaped non-ASCII letters. For example,
   * ALAND_ISLANDS returns a name that differs from its ASCII form.
   */
  public String getName() {
    return name;
  }

  /**
   * Equals getName() for constants without accented letters, so both name lookups return the same
   * constant for them.
   */
  public String getAsciiName() {
    return asciiName;
  }

  /**
   * Reports only the boolean given at declaration.
   */
  public boolean isEuropeanUnion() {
    return europeanUnion;
  }

  /**
   * Returns the country with this alpha-2 code (exact match, e.g. "US"), or null when none has it.
   */
  public static CountryCode getByAlpha2Code(String alpha2) {
    // values() returns a new copy of the constant array on each call, so every lookup pays for
    // that copy plus a linear scan.
    for (CountryCode countryCode : values()) {
      // The stored code is the receiver, so a null argument makes equals return false for every
      // constant, and the method returns null instead of throwing.
      if (countryCode.alpha2.equals(alpha2)) {
        return countryCode;
      }
    }
    // Reached for null, unknown or wrongly cased input, so callers must check the result for null.
    return null;
  }

  /**
   * Returns the country with this ISO short name (exact match), or null when none has it.
   */
  public static CountryCode getByCountryName(String name) {
    for (CountryCode countryCode : values()) {
      // Exact comparison against the full ISO short name, including commas, parentheses and
      // escaped letters. A null argument yields null.
      if (countryCode.name.equals(name)) {
        return countryCode;
      }
    }
    return null;
  }

  /**
   * Returns the country with this ASCII name (exact match), or null when none has it.
   */
  public static CountryCode getByCountryAsciiName(String asciiName) {
    for (CountryCode countryCode : values()) {
      // Same scan against the ASCII name. For plain names it gives the same result as
      // getByCountryName.
      if (countryCode.asciiName.equals(asciiName)) {
        return countryCode;
      }
    }
    return null;
  }
}
