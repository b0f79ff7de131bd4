/*
 * Maps 1198 names to distinct int ids that run without gaps from 2131623936 to 2131625133, one
 * public static final field per name. The names are ordered by character code, compared one char
 * at a time, and each value is exactly one above the value before it, so name order and numeric
 * order agree. An id's offset from 2131623936 is therefore its zero-based position in the table,
 * and any int outside that closed range equals no field here. Nothing is computed at run time and
 * the type holds no state, so fields can be read in any order.
 */
package app.resources;

/** String resource ids. */
public final class StringIds {
    /**
     * The abc_ names open the table: all twenty-nine of them take 2131623936 through 2131623964.
     * Position is value minus 2131623936, so abc_search_hint, at 2131623956, sits at position 20
     * and is the twenty-first field.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    /**
     * The abc_font_family_ names form a run of twelve, 2131623944 to 2131623955. Inside the run,
     * body_1 comes before body_2, and display_1 through display_4 climb in step with their digits,
     * because the characters '1' to '4' have consecutive codes.
     */
    public static final int abc_font_family_body_1_material = 2131623944;
    public static final int abc_font_family_body_2_material = 2131623945;
    public static final int abc_font_family_button_material = 2131623946;
    public static final int abc_font_family_caption_material = 2131623947;
    public static final int abc_font_family_display_1_material = 2131623948;
    public static final int abc_font_family_display_2_material = 2131623949;
    public static final int abc_font_family_display_3_material = 2131623950;
    public static final int abc_font_family_display_4_material = 2131623951;
    public static final int abc_font_family_headline_material = 2131623952;
    public static final int abc_font_family_menu_material = 2131623953;
    public static final int abc_font_family_subhead_material = 2131623954;
    public static final int abc_font_family_title_material = 2131623955;
    public static final int abc_search_hint = 2131623956;
    public static final int abc_searchview_description_clear = 2131623957;
    public static final int abc_searchview_description_query = 2131623958;
    public static final int abc_searchview_description_search = 2131623959;
    public static final int abc_searchview_description_submit = 2131623960;
    public static final int abc_searchview_description_voice = 2131623961;
    public static final int abc_shareactionprovider_share_with = 2131623962;
    public static final int abc_shareactionprovider_share_with_application = 2131623963;
    public static final int abc_toolbar_collapse_description = 2131623964;
    /**
     * The abc_ run ends just above. The name account sorts after it because, at the second
     * character, 'c' (99) is above 'b' (98). Its value, 2131623965, is the last abc_ id,
     * 2131623964, plus one.
     */
    public static final int account_locked = 2131623965;
    public static final int action_settings = 2131623966;
    /**
     * The name activation_code begins the next three names, and a string always sorts before a
     * longer string that starts with it. So the bare name comes first at 2131623967, and the run
     * of four ends at 2131623970.
     */
    public static final int activation_code = 2131623967;
    public static final int activation_code_help_text = 2131623968;
    public static final int activation_code_is_no_longer_valid = 2131623969;
    public static final int activation_code_title_text = 2131623970;
    public static final int active_devices = 2131623971;
    public static final int active_potency_label = 2131623972;
    public static final int active_users_working_on_deliery_normal_case = 2131623973;
    public static final int activity_state = 2131623974;
    public static final int additional_fields_button = 2131623975;
    public static final int additional_fields_label = 2131623976;
    public static final int additional_fields_layout = 2131623977;
    public static final int agency_ordered_destruction_distribution = 2131623978;
    public static final int aggregated_serial_numbers = 2131623979;
    public static final int aggregation_inspection_label = 2131623980;
    public static final int alert_check_message = 2131623981;
    public static final int allow_same_packaging_level_aggregation = 2131623982;
    public static final int american_samoa = 2131623983;
    public static final int apk_version = 2131623984;
    /**
     * app_name shows the position rule at work: 2131623985 minus 2131623936 is 49, so it is the
     * fiftieth field. Values follow sort order with no gaps. Slotting a new name in ahead of it
     * while keeping that pattern would move it to 2131623986 and shift every later id by the same
     * amount.
     */
    public static final int app_name = 2131623985;
    public static final int appbar_scrolling_view_behavior = 2131623986;
    public static final int archival = 2131623987;
    public static final int associated_containers = 2131623988;
    public static final int associated_expected_quantity = 2131623989;
    public static final int associated_serial_numbers = 2131623990;
    public static final int attribute = 2131623991;
    /**
     * Country names are not grouped together. Each one sits where its name sorts among all the
     * others, so austria at 2131623992 and united_states at 2131625082 are 1090 positions and 1090
     * ids apart.
     */
    public static final int austria = 2131623992;
    public static final int available = 2131623993;
    public static final int available_cant_update_with_parent = 2131623994;
    public static final int available_update_completed = 2131623995;
    public static final int back_button = 2131623996;
    /**
     * Six names start with barcode, from 2131623997 to 2131624002. barcodes_and_labeltypes comes
     * last because, after the shared stem, '_' (95) in the earlier names is below 's' (115).
     */
    public static final int barcode = 2131623997;
    public static final int barcode_count = 2131623998;
    public static final int barcode_missing_di = 2131623999;
    public static final int barcode_missing_required_elements = 2131624000;
    public static final int barcode_to_serialize = 2131624001;
    public static final int barcodes_and_labeltypes = 2131624002;
    public static final int belgium = 2131624003;
    public static final int bill_of_lading = 2131624004;
    public static final int blank_icon = 2131624005;
    public static final int blocked = 2131624006;
    public static final int bottom_sheet_behavior = 2131624007;
    public static final int brazil_drn_label = 2131624008;
    public static final int bulgaria = 2131624009;
    public static final int button_menu_bar = 2131624010;
    public static final int button_text_relabel = 2131624011;
    public static final int button_text_submit = 2131624012;
    /**
     * Ten names start with cancel and take 2131624013 to 2131624022. cancel_prompt_title_format
     * comes before its three _manage_containers extensions, since it is their prefix. All four
     * come before cancel_prompt_title_reserialize, because 'f' is below 'r' at the first character
     * where they differ.
     */
    public static final int cancel = 2131624013;
    public static final int cancel_button = 2131624014;
    public static final int cancel_message = 2131624015;
    public static final int cancel_prompt_title_format = 2131624016;
    public static final int cancel_prompt_title_format_manage_containers = 2131624017;
    public static final int cancel_prompt_title_format_manage_containers_new_sgtin = 2131624018;
    public static final int cancel_prompt_title_format_manage_containers_new_sscc = 2131624019;
    public static final int cancel_prompt_title_reserialize = 2131624020;
    public static final int cancel_timer = 2131624021;
    public static final int cancel_update_prompt = 2131624022;
    public static final int cancelled_delivery_creation = 2131624023;
    /**
     * The six cannot_ names run from 2131624024 to 2131624029. cant_destroy_decommissioned_sn
     * follows at 2131624030 because, at the fourth character, 'n' (110) is below 't' (116).
     */
    public static final int cannot_be_updated = 2131624024;
    public static final int cannot_cancel_prompt_help_text = 2131624025;
    public static final int cannot_cancel_prompt_title = 2131624026;
    public static final int cannot_connect_to_som = 2131624027;
    public static final int cannot_ship_empty_sscc = 2131624028;
    public static final int cannot_update_empty_sscc = 2131624029;
    public static final int cant_destroy_decommissioned_sn = 2131624030;
    public static final int case_shipper = 2131624031;
    /**
     * An underscore is char 95, which is below every lowercase letter. So certificate_name
     * (2131624032) sorts ahead of certificates_do_not_exist (2131624033). Both sort ahead of the
     * two certs_ names at 2131624034 and 2131624035, where 'i' at the fifth character is below
     * 's'.
     */
    public static final int certificate_name = 2131624032;
    public static final int certificates_do_not_exist = 2131624033;
    public static final int certs_retrieved_successfully_message = 2131624034;
    public static final int certs_retrieved_successfully_title = 2131624035;
    public static final int character_counter_pattern = 2131624036;
    public static final int child_containers = 2131624037;
    public static final int child_count_label = 2131624038;
    public static final int child_serial_number_normal_case = 2131624039;
    public static final int child_serial_numbers = 2131624040;
    public static final int child_uom = 2131624041;
    public static final int china_edmc_not_managed = 2131624042;
    public static final int choose_an_option = 2131624043;
    public static final int civil_protection = 2131624044;
    public static final int civil_protection_emergency_distribution = 2131624045;
    public static final int close_label = 2131624046;
    public static final int collection = 2131624047;
    public static final int colon_separator = 2131624048;
    /**
     * Uppercase letters sort before an underscore and before lowercase letters.
     * column_title_Assoc_Expec_qty, with 'A' (65), therefore takes 2131624049, ahead of
     * column_title_device_name at 2131624050. The four column_title_ names end at 2131624052.
     */
    public static final int column_title_Assoc_Expec_qty = 2131624049;
    public static final int column_title_device_name = 2131624050;
    public static final int column_title_product_lot = 2131624051;
    public static final int column_title_udid = 2131624052;
    public static final int commissioned = 2131624053;
    /**
     * Fifteen common_google_play_services_ names take 2131624054 through 2131624068. Three more
     * common_ names follow them, so the common_ prefix as a whole spans eighteen ids, ending at
     * 2131624071.
     */
    public static final int common_google_play_services_enable_button = 2131624054;
    public static final int common_google_play_services_enable_text = 2131624055;
    public static final int common_google_play_services_enable_title = 2131624056;
    public static final int common_google_play_services_install_button = 2131624057;
    public static final int common_google_play_services_install_text = 2131624058;
    public static final int common_google_play_services_install_title = 2131624059;
    public static final int common_google_play_services_notification_channel_name = 2131624060;
    public static final int common_google_play_services_notification_ticker = 2131624061;
    public static final int common_google_play_services_unknown_issue = 2131624062;
    public static final int common_google_play_services_unsupported_text = 2131624063;
    public static final int common_google_play_services_update_button = 2131624064;
    public static final int common_google_play_services_update_text = 2131624065;
    public static final int common_google_play_services_update_title = 2131624066;
    public static final int common_google_play_services_updating_text = 2131624067;
    public static final int common_google_play_services_wear_update_text = 2131624068;
    public static final int common_open_on_phone = 2131624069;
    public static final int common_signin_button_text = 2131624070;
    public static final int common_signin_button_text_long = 2131624071;
    /**
     * Six company_ names take 2131624072 to 2131624077. company_prefix_label and
     * company_prefix_label_with_colon sit side by side, because no other name starts with
     * company_prefix_label and could sort between them.
     */
    public static final int company_guid = 2131624072;
    public static final int company_not_owner_of_sem = 2131624073;
    public static final int company_not_owner_of_som = 2131624074;
    public static final int company_prefix_dropdown_broadcast = 2131624075;
    public static final int company_prefix_label = 2131624076;
    public static final int company_prefix_label_with_colon = 2131624077;
    public static final int complete = 2131624078;
    public static final int complete_manage_containers_prompt = 2131624079;
    /**
     * Six names start with configuration, from 2131624080 to 2131624085. conformity_control comes
     * next at 2131624086, because the fifth characters compare 'i' (105) below 'o' (111).
     */
    public static final int configuration = 2131624080;
    public static final int configuration_file_name = 2131624081;
    public static final int configuration_notification_device_disabled_message = 2131624082;
    public static final int configuration_notification_message = 2131624083;
    public static final int configuration_steps_pointer = 2131624084;
    public static final int configuration_unavailable_notification_message = 2131624085;
    public static final int conformity_control = 2131624086;
    public static final int connected_boolean = 2131624087;
    public static final int connection_retries_exceeded_information = 2131624088;
    /**
     * Six names start with container and take 2131624089 to 2131624094. container_agg_qty, then
     * its _config extension, then _config_prefs form a chain in which each name is the prefix of
     * the next, so they hold consecutive ids.
     */
    public static final int container = 2131624089;
    public static final int container_agg_qty = 2131624090;
    public static final int container_agg_qty_config = 2131624091;
    public static final int container_agg_qty_config_prefs = 2131624092;
    public static final int container_id_barcode = 2131624093;
    public static final int container_type = 2131624094;
    public static final int continue_with_warning = 2131624095;
    public static final int contract_manufacturer_buyback = 2131624096;
    public static final int copy_label = 2131624097;
    public static final int could_not_retrieve_certs = 2131624098;
    public static final int country_code_edit_text_field = 2131624099;
    public static final int court_ordered_destruction_distribution = 2131624100;
    /**
     * The twenty-three create_delivery_ names fill 2131624101 through 2131624123. Within the run,
     * order depends only on the text after the shared prefix. For example, aggregation_inspection
     * sorts before delivery_inspection, and the run ends with transportation_carrier.
     */
    public static final int create_delivery_aggregation_inspection_broadcast_destination = 2131624101;
    public static final int create_delivery_aggregation_inspection_dropdown_field = 2131624102;
    public static final int create_delivery_delivery_inspection_broadcast_destination = 2131624103;
    public static final int create_delivery_delivery_inspection_date_text_field = 2131624104;
    public static final int create_delivery_delivery_inspection_dropdown_field = 2131624105;
    public static final int create_delivery_delivery_inspection_note_text_field = 2131624106;
    public static final int create_delivery_delivery_number_text_field = 2131624107;
    public static final int create_delivery_from_business_typeahead_field = 2131624108;
    public static final int create_delivery_sale_type_broadcast_destination = 2131624109;
    public static final int create_delivery_sale_type_dropdown_field = 2131624110;
    public static final int create_delivery_ship_from_country_typeahead_field = 2131624111;
    public static final int create_delivery_ship_from_location_typeahead_field = 2131624112;
    public static final int create_delivery_ship_to_country_typeahead_field = 2131624113;
    public static final int create_delivery_ship_to_location_typeahead_field = 2131624114;
    public static final int create_delivery_shipment_date_text_field = 2131624115;
    public static final int create_delivery_supply_type_broadcast_destination = 2131624116;
    public static final int create_delivery_supply_type_dropdown_field = 2131624117;
    public static final int create_delivery_to_business_typeahead_field = 2131624118;
    public static final int create_delivery_transaction_date_text_field = 2131624119;
    public static final int create_delivery_transaction_id_text_field = 2131624120;
    public static final int create_delivery_transaction_id_type_broadcast_destination = 2131624121;
    public static final int create_delivery_transaction_id_type_dropdown_field = 2131624122;
    public static final int create_delivery_transportation_carrier_typeahead_field = 2131624123;
    /**
     * croatia follows the create_delivery_ run directly at 2131624124, since the third characters
     * compare 'e' below 'o'. The gap between the last create_delivery_ id and this one is exactly
     * one.
     */
    public static final int croatia = 2131624124;
    public static final int current_device = 2131624125;
    public static final int customs_clearance_distribution = 2131624126;
    public static final int customs_sale = 2131624127;
    public static final int customs_zone_transfer = 2131624128;
    public static final int cyprus = 2131624129;
    public static final int czech_republic = 2131624130;
    public static final int damaged = 2131624131;
    public static final int date = 2131624132;
    /**
     * Seven decode_ names take 2131624133 to 2131624139. decoded_tag comes after all of them at
     * 2131624140, because '_' (95) is below 'd' (100) at the seventh character.
     */
    public static final int decode_error = 2131624133;
    public static final int decode_fail_response = 2131624134;
    public static final int decode_failed = 2131624135;
    public static final int decode_input = 2131624136;
    public static final int decode_success_response = 2131624137;
    public static final int decode_success_transaction_id = 2131624138;
    public static final int decode_symbology = 2131624139;
    public static final int decoded_tag = 2131624140;
    public static final int decom_russian_tag_scan_prompt_message = 2131624141;
    public static final int decommission_update_completed = 2131624142;
    public static final int default_messaging_service_error = 2131624143;
    public static final int default_web_client_id = 2131624144;
    public static final int defective = 2131624145;
    /**
     * The twenty-six delivery_ names span 2131624146 to 2131624171, which is 26 values inclusive:
     * 2131624171 minus 2131624146 is 25, plus one.
     */
    public static final int delivery_already_being_created = 2131624146;
    public static final int delivery_already_complete_on_complete = 2131624147;
    public static final int delivery_already_shipped = 2131624148;
    public static final int delivery_container_count_key = 2131624149;
    public static final int delivery_container_product_expired = 2131624150;
    public static final int delivery_container_scan_response = 2131624151;
    public static final int delivery_default_sale_type_key = 2131624152;
    public static final int delivery_default_supply_type_key = 2131624153;
    public static final int delivery_id = 2131624154;
    public static final int delivery_in_process = 2131624155;
    public static final int delivery_in_progress_in_som = 2131624156;
    public static final int delivery_inspection_date = 2131624157;
    public static final int delivery_inspection_label = 2131624158;
    public static final int delivery_inspection_note = 2131624159;
    public static final int delivery_is_complete = 2131624160;
    public static final int delivery_list_response = 2131624161;
    public static final int delivery_not_in_som = 2131624162;
    public static final int delivery_not_in_som_on_complete = 2131624163;
    /**
     * A name and its _key variant are adjacent only when nothing sorts between them.
     * delivery_number is 2131624164 and delivery_number_key is 2131624167, three apart, because
     * the two delivery_number_full_label names sort between them ('f' is below 'k').
     */
    public static final int delivery_number = 2131624164;
    public static final int delivery_number_full_label = 2131624165;
    public static final int delivery_number_full_label_no_colon = 2131624166;
    public static final int delivery_number_key = 2131624167;
    public static final int delivery_number_label = 2131624168;
    public static final int delivery_numbers_label = 2131624169;
    public static final int delivery_processed = 2131624170;
    public static final int delivery_saved_by_admin = 2131624171;
    public static final int denmark = 2131624172;
    public static final int dental_practitioner = 2131624173;
    public static final int dental_practitioner_distribution = 2131624174;
    /**
     * Seven names starting with destr run from 2131624175 to 2131624181. Every destroy name comes
     * before every destruction name, because 'o' (111) is below 'u' (117) at the sixth character.
     */
    public static final int destroy_russian_tag_scan_prompt_message = 2131624175;
    public static final int destroy_update_completed = 2131624176;
    public static final int destroyed = 2131624177;
    public static final int destruction_distribution = 2131624178;
    public static final int destruction_method = 2131624179;
    public static final int destruction_method_broadcast = 2131624180;
    public static final int destruction_order = 2131624181;
    /**
     * The thirty-six device_ names span 2131624182 to 2131624217. Since every id is unique, two
     * device_ fields never compare equal as ints, even when their names differ only by a suffix.
     */
    public static final int device_active = 2131624182;
    public static final int device_company_external_id = 2131624183;
    public static final int device_configuration = 2131624184;
    public static final int device_configuration_available = 2131624185;
    public static final int device_configuration_disabled = 2131624186;
    public static final int device_configuration_site = 2131624187;
    public static final int device_configuration_topic = 2131624188;
    public static final int device_configuration_updated = 2131624189;
    public static final int device_connection_failed = 2131624190;
    public static final int device_connection_updated_message = 2131624191;
    public static final int device_country_code = 2131624192;
    public static final int device_environment = 2131624193;
    public static final int device_location_guid = 2131624194;
    public static final int device_location_id = 2131624195;
    public static final int device_location_name = 2131624196;
    public static final int device_location_type = 2131624197;
    public static final int device_make = 2131624198;
    public static final int device_model = 2131624199;
    public static final int device_name = 2131624200;
    public static final int device_name_normal_case = 2131624201;
    public static final int device_port = 2131624202;
    public static final int device_shadow_environment = 2131624203;
    /**
     * Eleven device_shared_preferences names take 2131624204 to 2131624214. Three similar names
     * hold different adjacent ids: device_shared_preferences_device_snem (2131624213),
     * device_shared_preferences_snem (2131624214) and device_snem (2131624215). Using one in place
     * of another still compiles but yields a different int.
     */
    public static final int device_shared_preferences = 2131624204;
    public static final int device_shared_preferences_device_action = 2131624205;
    public static final int device_shared_preferences_device_active = 2131624206;
    public static final int device_shared_preferences_device_country_code = 2131624207;
    public static final int device_shared_preferences_device_environment = 2131624208;
    public static final int device_shared_preferences_device_identifier = 2131624209;
    public static final int device_shared_preferences_device_location_guid = 2131624210;
    public static final int device_shared_preferences_device_location_id = 2131624211;
    public static final int device_shared_preferences_device_location_type = 2131624212;
    public static final int device_shared_preferences_device_snem = 2131624213;
    public static final int device_shared_preferences_snem = 2131624214;
    public static final int device_snem = 2131624215;
    public static final int device_type = 2131624216;
    public static final int device_unique_identifier = 2131624217;
    public static final int disassociate_message = 2131624218;
    public static final int dispensed = 2131624219;
    public static final int display_progress_dialog = 2131624220;
    public static final int display_tag = 2131624221;
    public static final int disposed = 2131624222;
    public static final int donation = 2131624223;
    public static final int done = 2131624224;
    public static final int double_hyphen = 2131624225;
    public static final int dropdown_icon = 2131624226;
    public static final int dropdown_selected_item = 2131624227;
    public static final int each = 2131624228;
    public static final int eaches_not_managed = 2131624229;
    public static final int emergency = 2131624230;
    public static final int emergency_medical_practitioner = 2131624231;
    public static final int emergency_medical_practitioner_distribution = 2131624232;
    /**
     * Six empty_ names take 2131624233 through 2131624238. Each is a positive int, like every
     * value in the table, so none of them equals 0 or -1.
     */
    public static final int empty_packaging_quantity = 2131624233;
    public static final int empty_serial_number = 2131624234;
    public static final int empty_serial_number_reserialize = 2131624235;
    public static final int empty_sscc_receive_error = 2131624236;
    public static final int empty_sscc_return_error = 2131624237;
    public static final int empty_string = 2131624238;
    public static final int enable_scanner_boolean = 2131624239;
    public static final int environment_broadcast = 2131624240;
    public static final int environment_dropdown_title_text = 2131624241;
    public static final int environment_url_name = 2131624242;
    /**
     * Seven names starting with error run from 2131624243 to 2131624249. errors_normal_case comes
     * last because the plain stem error followed by '_' sorts below errors.
     */
    public static final int error = 2131624243;
    public static final int error_and = 2131624244;
    public static final int error_code = 2131624245;
    public static final int error_enter_the = 2131624246;
    public static final int error_information = 2131624247;
    public static final int error_normal_case = 2131624248;
    public static final int errors_normal_case = 2131624249;
    public static final int estonia = 2131624250;
    /**
     * Four event_ names take 2131624251 to 2131624254. event_reporting and event_reporting_icon
     * are consecutive because the first is the prefix of the second.
     */
    public static final int event_reporting = 2131624251;
    public static final int event_reporting_icon = 2131624252;
    public static final int event_type_broadcast = 2131624253;
    public static final int event_type_label = 2131624254;
    public static final int exception_verification = 2131624255;
    public static final int exempted_dispenser = 2131624256;
    public static final int existing_container = 2131624257;
    public static final int expected_quantity_exceeded = 2131624258;
    public static final int expected_quantity_exceeded_for_parent_gtin = 2131624259;
    public static final int expired = 2131624260;
    public static final int expiry = 2131624261;
    public static final int export = 2131624262;
    public static final int failed = 2131624263;
    public static final int failed_sn_prompt_broadcast = 2131624264;
    /**
     * Here a name and its _key partner are neighbours: failure_count is 2131624265 and
     * failure_count_key is 2131624266. The same holds later for success_count, 2131625009 and
     * 2131625010.
     */
    public static final int failure_count = 2131624265;
    public static final int failure_count_key = 2131624266;
    public static final int fetch_device_configuration = 2131624267;
    public static final int field_id = 2131624268;
    public static final int filter_value = 2131624269;
    public static final int filter_value_with_colon = 2131624270;
    public static final int finished_formatting_parent = 2131624271;
    public static final int finished_formatting_tags = 2131624272;
    public static final int finland = 2131624273;
    public static final int firebase_database_url = 2131624274;
    /**
     * Three flavor_env_name_ names take 2131624275 to 2131624277, ordered itest, prod, qa by their
     * first letters 'i', 'p', 'q'.
     */
    public static final int flavor_env_name_itest = 2131624275;
    public static final int flavor_env_name_prod = 2131624276;
    public static final int flavor_env_name_qa = 2131624277;
    public static final int formatted_serial_number_parcelable = 2131624278;
    public static final int formatted_tag = 2131624279;
    public static final int forward_slash = 2131624280;
    public static final int france = 2131624281;
    public static final int france_cip_label = 2131624282;
    public static final int free_of_charge_distribution = 2131624283;
    public static final int free_sample = 2131624284;
    public static final int from_business_label = 2131624285;
    public static final int from_delivery = 2131624286;
    /**
     * gcm_defaultSenderId, at 2131624287, sits between from_delivery and germany because its
     * second character 'c' is below 'e'. Its uppercase 'S' only affects comparison against names
     * that share gcm_default.
     */
    public static final int gcm_defaultSenderId = 2131624287;
    public static final int germany = 2131624288;
    public static final int germany_pzn_label = 2131624289;
    public static final int get_certificates_endpoint = 2131624290;
    /**
     * Four google_ names take 2131624291 to 2131624294. Ordering is by api_key, app_id,
     * crash_reporting_api_key and storage_bucket. Between the first two, 'i' is below 'p' at the
     * second character after the prefix.
     */
    public static final int google_api_key = 2131624291;
    public static final int google_app_id = 2131624292;
    public static final int google_crash_reporting_api_key = 2131624293;
    public static final int google_storage_bucket = 2131624294;
    public static final int greece = 2131624295;
    public static final int gtin = 2131624296;
    /**
     * gtin takes 2131624296. Its four gtin_container_ extensions follow directly, from 2131624297
     * to 2131624300, because each begins with the bare name.
     */
    public static final int gtin_container_drug_code_must_match = 2131624297;
    public static final int gtin_container_expiry_must_match = 2131624298;
    public static final int gtin_container_gtin_must_match = 2131624299;
    public static final int gtin_container_lot_must_match = 2131624300;
    public static final int guam = 2131624301;
    public static final int guid = 2131624302;
    public static final int handle_device_configuration = 2131624303;
    public static final int has_parent = 2131624304;
    public static final int has_sscc_parent = 2131624305;
    public static final int help = 2131624306;
    public static final int help_prompt_admin_message = 2131624307;
    public static final int help_prompt_non_admin_message = 2131624308;
    public static final int help_prompt_title = 2131624309;
    public static final int hide_remove_sn_prompt = 2131624310;
    public static final int hungary = 2131624311;
    public static final int id = 2131624312;
    public static final int identifier_with_parenthesis = 2131624313;
    /**
     * Three idle_timeout_ names take 2131624314 to 2131624316, ordered last_activity_timestamp,
     * navigate_to_login and value by their first letters 'l', 'n' and 'v'.
     */
    public static final int idle_timeout_last_activity_timestamp = 2131624314;
    public static final int idle_timeout_navigate_to_login = 2131624315;
    public static final int idle_timeout_value = 2131624316;
    public static final int implied = 2131624317;
    public static final int import_permit = 2131624318;
    public static final int inappropriately_stored = 2131624319;
    public static final int incineration = 2131624320;
    public static final int incorrect_product_status = 2131624321;
    public static final int information = 2131624322;
    public static final int information_required = 2131624323;
    public static final int inner_pack_display = 2131624324;
    public static final int innerpack_bundle = 2131624325;
    public static final int input_transaction_id = 2131624326;
    public static final int inspection_country_code = 2131624327;
    public static final int installation_status = 2131624328;
    /**
     * The fifty-three invalid_ names fill 2131624329 through 2131624381: 2131624381 minus
     * 2131624329 is 52, plus one. A value in this range always belongs to some invalid_ name.
     */
    public static final int invalid_activation_code_format = 2131624329;
    public static final int invalid_aggregation_mixing_level = 2131624330;
    public static final int invalid_child_container = 2131624331;
    public static final int invalid_child_gtin = 2131624332;
    public static final int invalid_container_type_for_sgtin_aggregation = 2131624333;
    public static final int invalid_delivery_characters = 2131624334;
    public static final int invalid_delivery_characters_error = 2131624335;
    public static final int invalid_delivery_number = 2131624336;
    public static final int invalid_delivery_on_complete = 2131624337;
    public static final int invalid_document_length = 2131624338;
    public static final int invalid_environment_stack = 2131624339;
    public static final int invalid_expiry = 2131624340;
    public static final int invalid_from_business = 2131624341;
    public static final int invalid_hierarchy_for_aggregation = 2131624342;
    public static final int invalid_inspection_country_code = 2131624343;
    public static final int invalid_item_code = 2131624344;
    public static final int invalid_item_state = 2131624345;
    public static final int invalid_item_state_for_aggregation = 2131624346;
    /**
     * Seven invalid_item_status_for_ names take 2131624347 to 2131624353. They come after
     * invalid_item_state and its aggregation form, because at the character where state and status
     * part ways, 'e' is below 'u'.
     */
    public static final int invalid_item_status_for_available = 2131624347;
    public static final int invalid_item_status_for_blocked = 2131624348;
    public static final int invalid_item_status_for_pending_receipt = 2131624349;
    public static final int invalid_item_status_for_picked = 2131624350;
    public static final int invalid_item_status_for_received = 2131624351;
    public static final int invalid_item_status_for_shipped = 2131624352;
    public static final int invalid_item_status_for_under_investigation = 2131624353;
    public static final int invalid_lot = 2131624354;
    public static final int invalid_pacakging_level_sampling = 2131624355;
    public static final int invalid_packaging_code = 2131624356;
    public static final int invalid_packaging_item_code_type = 2131624357;
    public static final int invalid_packaging_level = 2131624358;
    public static final int invalid_packaging_ratio = 2131624359;
    public static final int invalid_pmd_response = 2131624360;
    public static final int invalid_product = 2131624361;
    public static final int invalid_product_for_delivery = 2131624362;
    public static final int invalid_receive_number = 2131624363;
    public static final int invalid_receive_number_on_complete = 2131624364;
    public static final int invalid_return_number_on_complete = 2131624365;
    public static final int invalid_sampling_entity = 2131624366;
    public static final int invalid_sem_expiry_format = 2131624367;
    public static final int invalid_serial_number_state = 2131624368;
    public static final int invalid_serial_number_state_for_aggregation = 2131624369;
    public static final int invalid_serial_number_state_for_reserialize = 2131624370;
    public static final int invalid_serial_number_state_sampling = 2131624371;
    public static final int invalid_ship_from_country = 2131624372;
    public static final int invalid_ship_from_location = 2131624373;
    public static final int invalid_ship_to_country = 2131624374;
    public static final int invalid_ship_to_location = 2131624375;
    public static final int invalid_sscc = 2131624376;
    public static final int invalid_sscc_sampling = 2131624377;
    public static final int invalid_to_business = 2131624378;
    public static final int invalid_transportation_carrier = 2131624379;
    public static final int invalid_username_or_password = 2131624380;
    public static final int invalid_value_error = 2131624381;
    public static final int invoice_number = 2131624382;
    public static final int ireland = 2131624383;
    /**
     * isPartiallyReceived takes 2131624384, just ahead of the seven is_ names at 2131624385 to
     * 2131624391. The uppercase 'P' (80) is below '_' (95) at the third character.
     */
    public static final int isPartiallyReceived = 2131624384;
    public static final int is_back_pressed = 2131624385;
    public static final int is_container_complete = 2131624386;
    public static final int is_create_new_delivery = 2131624387;
    public static final int is_idle_timeout = 2131624388;
    public static final int is_parent_container_empty_on_start = 2131624389;
    public static final int is_scanned = 2131624390;
    public static final int is_undo_flag = 2131624391;
    public static final int italy = 2131624392;
    public static final int item_status = 2131624393;
    public static final int item_status_broadcast = 2131624394;
    public static final int item_status_dropdown_field = 2131624395;
    /**
     * Uppercase again sorts first. itest_S3_Key (2131624396) precedes itest_fkt_S3_Key
     * (2131624397) because 'S' (83) is below 'f' (102). The same rule orders prod_S3_Key at
     * 2131624651 before prod_fkt at 2131624652.
     */
    public static final int itest_S3_Key = 2131624396;
    public static final int itest_fkt_S3_Key = 2131624397;
    /**
     * Three names start with job_status, from 2131624398 to 2131624400. The bare name comes first,
     * and client_token precedes job_token because 'c' is below 'j'.
     */
    public static final int job_status = 2131624398;
    public static final int job_status_client_token = 2131624399;
    public static final int job_status_job_token = 2131624400;
    public static final int keystore_certificate_id = 2131624401;
    public static final int keystore_name = 2131624402;
    public static final int label_type = 2131624403;
    public static final int last_modified_by = 2131624404;
    public static final int last_scanned_lsu_expiry = 2131624405;
    public static final int last_scanned_lsu_lot = 2131624406;
    public static final int last_scanned_lsu_product = 2131624407;
    public static final int last_worker_prompt_title = 2131624408;
    public static final int latvia = 2131624409;
    public static final int liquid_dilution_drainage = 2131624410;
    public static final int lithuania = 2131624411;
    public static final int log_category = 2131624412;
    public static final int log_message = 2131624413;
    public static final int logging_boolean = 2131624414;
    public static final int login = 2131624415;
    public static final int logout = 2131624416;
    public static final int logout_icon = 2131624417;
    public static final int lose_info = 2131624418;
    public static final int lot = 2131624419;
    public static final int luxembourg = 2131624420;
    public static final int mac_address = 2131624421;
    public static final int malta = 2131624422;
    public static final int manage_containers = 2131624423;
    public static final int manage_containers_alert_failure_error_msg = 2131624424;
    public static final int manage_containers_icon = 2131624425;
    public static final int manage_type = 2131624426;
    public static final int market_broadcast = 2131624427;
    public static final int market_key = 2131624428;
    public static final int market_label = 2131624429;
    public static final int mc_background = 2131624430;
    public static final int media_type_app_json = 2131624431;
    public static final int medical_care_distribution = 2131624432;
    public static final int medical_care_facility = 2131624433;
    public static final int medical_practitioner = 2131624434;
    public static final int medical_practitioner_distribution = 2131624435;
    public static final int message_type = 2131624436;
    /**
     * The twenty-four messaging_service_ names take 2131624437 to 2131624460.
     * messaging_shared_preferences follows at 2131624461, since 'e' is below 'h' in se versus sh.
     */
    public static final int messaging_service_aws_connection_endpoint = 2131624437;
    public static final int messaging_service_aws_lwt = 2131624438;
    public static final int messaging_service_cannot_connect = 2131624439;
    public static final int messaging_service_cloud_not_responsive = 2131624440;
    public static final int messaging_service_configuration_broadcast = 2131624441;
    public static final int messaging_service_device_management_connection_endpoint = 2131624442;
    public static final int messaging_service_disconnect = 2131624443;
    public static final int messaging_service_edge_iot_request_prefix = 2131624444;
    public static final int messaging_service_edge_iot_response_prefix = 2131624445;
    public static final int messaging_service_endpoint = 2131624446;
    public static final int messaging_service_error = 2131624447;
    public static final int messaging_service_error_broadcast = 2131624448;
    public static final int messaging_service_get_device_config = 2131624449;
    public static final int messaging_service_lwt_topic = 2131624450;
    public static final int messaging_service_message = 2131624451;
    public static final int messaging_service_publish_job_queue_topic = 2131624452;
    public static final int messaging_service_publish_job_topic = 2131624453;
    public static final int messaging_service_publish_update_job_execution = 2131624454;
    public static final int messaging_service_reconnect_mqtt_after_certs = 2131624455;
    public static final int messaging_service_response = 2131624456;
    public static final int messaging_service_subscribe_job_queue_topic = 2131624457;
    public static final int messaging_service_subscribe_job_topic = 2131624458;
    public static final int messaging_service_subscribe_notify_next_job_topic = 2131624459;
    public static final int messaging_service_success_broadcast = 2131624460;
    public static final int messaging_shared_preferences = 2131624461;
    public static final int migrated_to_udid_flag = 2131624462;
    public static final int migration_data_device_identifier = 2131624463;
    public static final int migration_data_device_management_url = 2131624464;
    public static final int military = 2131624465;
    public static final int military_distribution = 2131624466;
    public static final int misplaced = 2131624467;
    public static final int missing_inspection_country_code = 2131624468;
    public static final int missing_operational_facility = 2131624469;
    public static final int missing_required_values_for_commissioning = 2131624470;
    public static final int missing_sampling_entity_russia = 2131624471;
    public static final int missing_sampling_reason_code_russia = 2131624472;
    public static final int missing_transaction_date = 2131624473;
    public static final int missing_transaction_id = 2131624474;
    public static final int mixed = 2131624475;
    public static final int mixed_product_mixed_lot_not_allowed = 2131624476;
    public static final int mixed_product_not_allowed = 2131624477;
    public static final int mixed_product_sscc_mixed_lot_not_allowed = 2131624478;
    public static final int mixed_product_sscc_not_allowed = 2131624479;
    /**
     * Three mqtt_ names take 2131624480 to 2131624482. The two publish_ names precede subscribe_
     * because 'p' is below 's'.
     */
    public static final int mqtt_publish_shadow_get_topic = 2131624480;
    public static final int mqtt_publish_shadow_update_topic = 2131624481;
    public static final int mqtt_subscribe_shadow_get_response_topic = 2131624482;
    public static final int multi_scan = 2131624483;
    /**
     * Five multi_user_ names take 2131624484 to 2131624488. The four multibarcode names follow at
     * 2131624489 to 2131624492, because '_' (95) after multi is below 'b' (98).
     */
    public static final int multi_user_completion_prompt_expected_qty_reached_title = 2131624484;
    public static final int multi_user_completion_prompt_message = 2131624485;
    public static final int multi_user_completion_prompt_message_new = 2131624486;
    public static final int multi_user_completion_prompt_title = 2131624487;
    public static final int multi_user_view_active_user_prompt_message_new = 2131624488;
    public static final int multibarcode_config = 2131624489;
    public static final int multibarcode_config_prefs = 2131624490;
    public static final int multibarcode_quantity = 2131624491;
    public static final int multibarcode_sharedprefs_modified = 2131624492;
    public static final int must_scan_encoded_sgtins = 2131624493;
    public static final int must_scan_encoded_sscc = 2131624494;
    public static final int netherlands = 2131624495;
    public static final int new_line = 2131624496;
    public static final int new_serial_number = 2131624497;
    public static final int new_sgtin_cancelled = 2131624498;
    public static final int new_sgtin_title = 2131624499;
    /**
     * The thirty-nine new_sscc_ names span 2131624500 through 2131624538. A lookup that subtracts
     * 2131624500 from one of these ids gets an offset from 0 to 38 within this run.
     */
    public static final int new_sscc_associated_to_delivery = 2131624500;
    public static final int new_sscc_bulk_child_count_label = 2131624501;
    public static final int new_sscc_bulk_validation_failure = 2131624502;
    public static final int new_sscc_bulk_validation_failure_serialandreason = 2131624503;
    public static final int new_sscc_bulk_verify_with_som = 2131624504;
    public static final int new_sscc_cancelled = 2131624505;
    /**
     * Seven new_sscc_container_agg_ names take 2131624506 to 2131624512. The qty_exceeded and
     * qty_not_reached names each sit directly before their _info variants, because a bare name
     * sorts ahead of its own extension.
     */
    public static final int new_sscc_container_agg_error = 2131624506;
    public static final int new_sscc_container_agg_limit_exceeded_error = 2131624507;
    public static final int new_sscc_container_agg_qty_exceeded = 2131624508;
    public static final int new_sscc_container_agg_qty_exceeded_info = 2131624509;
    public static final int new_sscc_container_agg_qty_not_reached = 2131624510;
    public static final int new_sscc_container_agg_qty_not_reached_info = 2131624511;
    public static final int new_sscc_container_agg_qty_reached = 2131624512;
    public static final int new_sscc_duplicate_sn_subtext = 2131624513;
    public static final int new_sscc_duplicate_sn_warning = 2131624514;
    public static final int new_sscc_empty_container = 2131624515;
    public static final int new_sscc_invalid_item_status = 2131624516;
    public static final int new_sscc_invalid_parent_assoc = 2131624517;
    public static final int new_sscc_invalid_pkg_lvl = 2131624518;
    public static final int new_sscc_invalid_sno_status = 2131624519;
    /**
     * Four new_sscc_list_of_ names take 2131624520 to 2131624523. The three list_of_error_ names
     * come before list_of_errors_pdf_name because '_' is below 's'.
     */
    public static final int new_sscc_list_of_error_header_child_count = 2131624520;
    public static final int new_sscc_list_of_error_pdf_page_number = 2131624521;
    public static final int new_sscc_list_of_error_suffix = 2131624522;
    public static final int new_sscc_list_of_errors_pdf_name = 2131624523;
    public static final int new_sscc_mixed_products = 2131624524;
    public static final int new_sscc_mixed_productslots = 2131624525;
    public static final int new_sscc_multi_barcode_scan_error = 2131624526;
    public static final int new_sscc_multi_barcode_scan_hint = 2131624527;
    public static final int new_sscc_multi_barcode_scan_label = 2131624528;
    public static final int new_sscc_multiscan_validation_failure = 2131624529;
    public static final int new_sscc_notfoundinsom = 2131624530;
    public static final int new_sscc_open_container_aggregation_count = 2131624531;
    public static final int new_sscc_partial_sgtin_label = 2131624532;
    public static final int new_sscc_partial_sgtin_title = 2131624533;
    public static final int new_sscc_proc_other_user = 2131624534;
    public static final int new_sscc_scan_children = 2131624535;
    public static final int new_sscc_serial_numbers = 2131624536;
    public static final int new_sscc_title = 2131624537;
    public static final int new_sscc_verify_with_som_success = 2131624538;
    /**
     * no takes 2131624539, and the thirteen no_ names take 2131624540 to 2131624552. The non_
     * names (2131624553, 2131624554) come next, because '_' is below 'n'. none ends the group at
     * 2131624555, since '_' is also below 'e'.
     */
    public static final int no = 2131624539;
    public static final int no_lowercase = 2131624540;
    public static final int no_matching_devices_found = 2131624541;
    public static final int no_package_code_available_in_sit = 2131624542;
    public static final int no_parent_gtin_available_in_sit = 2131624543;
    public static final int no_parent_gtin_in_master_data = 2131624544;
    public static final int no_parent_serial_number = 2131624545;
    public static final int no_permissions = 2131624546;
    public static final int no_printing_configured = 2131624547;
    public static final int no_receipt_in_som = 2131624548;
    public static final int no_results_found = 2131624549;
    public static final int no_sgtin_master_data_configured = 2131624550;
    public static final int no_snx_subscription = 2131624551;
    public static final int no_sscc_master_data_configured = 2131624552;
    public static final int non_admin_retrieving_certs = 2131624553;
    public static final int non_serialized_not_supported = 2131624554;
    public static final int none = 2131624555;
    public static final int northern_mariana_islands = 2131624556;
    public static final int not_a_number = 2131624557;
    public static final int not_found_in_som = 2131624558;
    public static final int not_inspected = 2131624559;
    public static final int nota_fiscal = 2131624560;
    public static final int nota_fiscal_eletronica = 2131624561;
    public static final int ntin_sgtin_invalid_check_digit = 2131624562;
    public static final int null_string = 2131624563;
    public static final int num_eaches = 2131624564;
    public static final int num_eaches_inc_or_dec = 2131624565;
    /**
     * These are constant expressions with pairwise distinct values. So ok (2131624566), no
     * (2131624539) and yes (2131625126) can all serve as case labels in one switch without a
     * duplicate-label compile error.
     */
    public static final int ok = 2131624566;
    public static final int open_existing = 2131624567;
    public static final int operational_facility = 2131624568;
    public static final int optical_practitioner = 2131624569;
    public static final int optical_practitioner_distribution = 2131624570;
    public static final int options = 2131624571;
    public static final int order_items = 2131624572;
    public static final int original_serial_number = 2131624573;
    public static final int other = 2131624574;
    public static final int package_name = 2131624575;
    /**
     * Nine packaging_ names take 2131624576 to 2131624584. All the packaging_code names come
     * before all the packaging_uom names, because 'c' is below 'u' and 'l' is below 'u'.
     */
    public static final int packaging_code_label = 2131624576;
    public static final int packaging_code_list = 2131624577;
    public static final int packaging_code_parcelable = 2131624578;
    public static final int packaging_level_label = 2131624579;
    public static final int packaging_uom = 2131624580;
    public static final int packaging_uom_dropdown_broadcast = 2131624581;
    public static final int packaging_uom_label_with_colon = 2131624582;
    public static final int packaging_uom_parcelable = 2131624583;
    public static final int packaging_uom_popup_message = 2131624584;
    public static final int packing_slip_number = 2131624585;
    public static final int pallet = 2131624586;
    /**
     * The thirteen parent_ names fill 2131624587 through 2131624599, so an id here minus
     * 2131624587 gives an offset from 0 to 12 within the run.
     */
    public static final int parent_activity_name = 2131624587;
    public static final int parent_already_associated = 2131624588;
    public static final int parent_associated = 2131624589;
    public static final int parent_container = 2131624590;
    public static final int parent_container_cancel = 2131624591;
    public static final int parent_container_decommissioned = 2131624592;
    public static final int parent_container_id = 2131624593;
    public static final int parent_container_updated = 2131624594;
    public static final int parent_gtin_label_with_colon = 2131624595;
    public static final int parent_gtin_parcelable = 2131624596;
    public static final int parent_serial_number = 2131624597;
    public static final int parent_sn_associted_to_document = 2131624598;
    public static final int parent_sn_in_process_by_user = 2131624599;
    public static final int passed = 2131624600;
    public static final int password = 2131624601;
    public static final int password_help_text = 2131624602;
    public static final int password_toggle_content_description = 2131624603;
    /**
     * Four path_password_ names take 2131624604 to 2131624607. The eye names precede the
     * strike_through one because 'e' is below 's'.
     */
    public static final int path_password_eye = 2131624604;
    public static final int path_password_eye_mask_strike_through = 2131624605;
    public static final int path_password_eye_mask_visible = 2131624606;
    public static final int path_password_strike_through = 2131624607;
    public static final int patient = 2131624608;
    public static final int patient_distribution = 2131624609;
    public static final int pending_receipt = 2131624610;
    public static final int pharmaceuticals_provider_distribution = 2131624611;
    public static final int picked = 2131624612;
    public static final int pipe_separator = 2131624613;
    public static final int pmd_not_found = 2131624614;
    public static final int po_number = 2131624615;
    public static final int poland = 2131624616;
    public static final int portugal = 2131624617;
    public static final int portugal_aim_label = 2131624618;
    public static final int possesion_attribute_label = 2131624619;
    public static final int ppn = 2131624620;
    public static final int preferred_authentications = 2131624621;
    public static final int prefix_not_available = 2131624622;
    public static final int prefix_not_available_reserialize = 2131624623;
    /**
     * Twelve print_ names take 2131624624 to 2131624635, and nine printer_ names follow at
     * 2131624636 to 2131624644. '_' is below 'e', so every print_ name comes before every printer
     * name. printing_configuration ends the group at 2131624645, since 'e' is below 'i'.
     */
    public static final int print_configs_shared_preferences = 2131624624;
    public static final int print_configuration = 2131624625;
    public static final int print_confirm_broadcast = 2131624626;
    public static final int print_confirm_cancel = 2131624627;
    public static final int print_confirm_cancel_message = 2131624628;
    public static final int print_confirm_message = 2131624629;
    public static final int print_confirm_popup = 2131624630;
    public static final int print_confirm_reserialize_success = 2131624631;
    public static final int print_confirm_success = 2131624632;
    public static final int print_confirm_success_partial_sgtin = 2131624633;
    public static final int print_response_parcelable = 2131624634;
    public static final int print_yes_or_no = 2131624635;
    public static final int printer_label = 2131624636;
    public static final int printer_parcelable = 2131624637;
    public static final int printer_selection_dropdown_broadcast = 2131624638;
    public static final int printer_selection_dropdown_confirmation_broadcast = 2131624639;
    public static final int printer_selection_message = 2131624640;
    public static final int printer_selection_new_label_message = 2131624641;
    public static final int printer_selection_new_sgtin_message = 2131624642;
    public static final int printer_value = 2131624643;
    public static final int printers_response = 2131624644;
    public static final int printing_configuration = 2131624645;
    public static final int prison = 2131624646;
    public static final int prison_distribution = 2131624647;
    public static final int private_key_name = 2131624648;
    public static final int pro_number = 2131624649;
    /**
     * prod takes 2131624650 and prefixes the next three names, which hold 2131624651 to 2131624653
     * in character-code order.
     */
    public static final int prod = 2131624650;
    public static final int prod_S3_Key = 2131624651;
    public static final int prod_fkt = 2131624652;
    public static final int prod_fkt_S3_Key = 2131624653;
    public static final int product = 2131624654;
    public static final int product_details_button = 2131624655;
    public static final int product_details_clicked_delivery_updated_prompt_title = 2131624656;
    public static final int product_not_in_order_items = 2131624657;
    public static final int product_status_update = 2131624658;
    public static final int production_date_label = 2131624659;
    public static final int products = 2131624660;
    public static final int products_btn = 2131624661;
    public static final int project_id = 2131624662;
    public static final int prompt = 2131624663;
    public static final int promptForDisassociation = 2131624664;
    /**
     * Six proxy_ names take 2131624665 to 2131624670. The three aws names sit together, ordered by
     * the text after aws_.
     */
    public static final int proxy_ats_endpoint = 2131624665;
    public static final int proxy_aws_region = 2131624666;
    public static final int proxy_aws_root_cert_auth = 2131624667;
    public static final int proxy_cert = 2131624668;
    public static final int proxy_credentials_provider_endpoint = 2131624669;
    public static final int proxy_key = 2131624670;
    public static final int puerto_rico = 2131624671;
    public static final int purchase_import = 2131624672;
    public static final int purchase_in_country = 2131624673;
    public static final int qty_fulfilled_prompt_title = 2131624674;
    public static final int quantity = 2131624675;
    public static final int quantity_with_expected_format = 2131624676;
    public static final int question_mark = 2131624677;
    /**
     * Twelve rc_ names take 2131624678 to 2131624689. Since every id here is distinct and
     * consecutive, these twelve cover exactly the values in that range and no others.
     */
    public static final int rc_aggregate_failed = 2131624678;
    public static final int rc_aggregation_uom_failure = 2131624679;
    public static final int rc_disaggregate_failed = 2131624680;
    public static final int rc_invalid_item_state_of_sn = 2131624681;
    public static final int rc_item_state_mismatch = 2131624682;
    public static final int rc_items_already_aggregated_to_sn = 2131624683;
    public static final int rc_no_items_aggregated_to_sn = 2131624684;
    public static final int rc_relabel_success_decommission_fail = 2131624685;
    public static final int rc_sn_cannot_be_same = 2131624686;
    public static final int rc_sn_decommissioned = 2131624687;
    public static final int rc_sn_not_commissioned = 2131624688;
    public static final int rc_sn_not_found = 2131624689;
    /**
     * Four names start with reason_code, from 2131624690 to 2131624693. The bare name comes first,
     * then broadcast, dropdown_field and incompliant_with_russia, in order of their first letters.
     */
    public static final int reason_code = 2131624690;
    public static final int reason_code_broadcast = 2131624691;
    public static final int reason_code_dropdown_field = 2131624692;
    public static final int reason_code_incompliant_with_russia = 2131624693;
    public static final int recalled = 2131624694;
    public static final int receipt_date = 2131624695;
    public static final int receipt_type = 2131624696;
    /**
     * Twenty-three receive_ names take 2131624697 to 2131624719. received follows at 2131624720,
     * because '_' (95) after receive is below 'd' (100).
     */
    public static final int receive_already_completed = 2131624697;
    public static final int receive_already_completed_on_complete = 2131624698;
    public static final int receive_complete_message = 2131624699;
    public static final int receive_container_count_key = 2131624700;
    public static final int receive_container_product_expired = 2131624701;
    public static final int receive_delivery_number = 2131624702;
    public static final int receive_fetch_doc_timeout = 2131624703;
    public static final int receive_icon = 2131624704;
    public static final int receive_in_process = 2131624705;
    public static final int receive_limited_info_details = 2131624706;
    public static final int receive_list_response = 2131624707;
    public static final int receive_not_in_som = 2131624708;
    public static final int receive_number_wrong_type = 2131624709;
    public static final int receive_partial_serial_number_prompt_text = 2131624710;
    public static final int receive_product_count = 2131624711;
    public static final int receive_progress_bar_title = 2131624712;
    public static final int receive_prompt_title_format = 2131624713;
    public static final int receive_serial_number = 2131624714;
    public static final int receive_sn_text_field = 2131624715;
    public static final int receive_title = 2131624716;
    public static final int receive_top_level_container = 2131624717;
    public static final int receive_top_level_container_subtext = 2131624718;
    public static final int receive_type = 2131624719;
    public static final int received = 2131624720;
    public static final int receiving_system = 2131624721;
    public static final int reexport_distribution = 2131624722;
    public static final int reexport_embargo_distribution = 2131624723;
    public static final int reexport_sanctions_distribution = 2131624724;
    /**
     * register_ names run from 2131624725 to 2131624727, registered is 2131624728, and the five
     * registration_ names take 2131624729 to 2131624733. Two comparisons set this order: '_' is
     * below 'e', and 'e' is below 'r'.
     */
    public static final int register_cancel_update_prompt = 2131624725;
    public static final int register_status_update_cancelled = 2131624726;
    public static final int register_update_completed = 2131624727;
    public static final int registered = 2131624728;
    public static final int registration_failed_title = 2131624729;
    public static final int registration_level = 2131624730;
    public static final int registration_not_lsu = 2131624731;
    public static final int registration_not_supported_for_edmcs = 2131624732;
    public static final int registration_not_supported_for_russia = 2131624733;
    /**
     * Six relabel_container_ names take 2131624734 to 2131624739, ordered by their suffixes
     * cancel_loose_info, cancel_popup_title, cancelled, description, success and title.
     */
    public static final int relabel_container_cancel_loose_info = 2131624734;
    public static final int relabel_container_cancel_popup_title = 2131624735;
    public static final int relabel_container_cancelled = 2131624736;
    public static final int relabel_container_description = 2131624737;
    public static final int relabel_container_success = 2131624738;
    public static final int relabel_container_title = 2131624739;
    /**
     * Six names starting with remove take 2131624740 to 2131624745. remove_all and
     * remove_all_button are adjacent because the first is the prefix of the second.
     */
    public static final int remove = 2131624740;
    public static final int remove_all = 2131624741;
    public static final int remove_all_button = 2131624742;
    public static final int remove_from_receive = 2131624743;
    public static final int remove_from_sample_update_prompt = 2131624744;
    public static final int remove_from_status_update_prompt = 2131624745;
    public static final int repackaged = 2131624746;
    public static final int research_univeristy_distribution = 2131624747;
    /**
     * The sixteen reserialize_ names fill 2131624748 to 2131624763. Each name that has a
     * _preferences variant is directly followed by that variant, which gets its id plus one.
     */
    public static final int reserialize_cancelled = 2131624748;
    public static final int reserialize_delivery_number = 2131624749;
    public static final int reserialize_delivery_number_preferences = 2131624750;
    public static final int reserialize_delivery_number_title = 2131624751;
    public static final int reserialize_duplicate_delivery_warning = 2131624752;
    public static final int reserialize_duplicate_delivery_warning_title = 2131624753;
    public static final int reserialize_edmc_not_supported = 2131624754;
    public static final int reserialize_empty_delivery_number_checkbox = 2131624755;
    public static final int reserialize_empty_delivery_number_checkbox_preferences = 2131624756;
    public static final int reserialize_empty_delivery_number_warning = 2131624757;
    public static final int reserialize_empty_delivery_number_warning_title = 2131624758;
    public static final int reserialize_product_title = 2131624759;
    public static final int reserialize_response = 2131624760;
    public static final int reserialize_russia_product_error = 2131624761;
    public static final int reserialize_shipping_elements_config = 2131624762;
    public static final int reserialize_shipping_elements_configured_prefs = 2131624763;
    public static final int reset_timer = 2131624764;
    public static final int restore_destruction_method_dropdown = 2131624765;
    public static final int restore_reason_code_dropdown = 2131624766;
    public static final int result_message = 2131624767;
    public static final int retrieve_cert_prompt_message = 2131624768;
    public static final int retrieve_certs = 2131624769;
    /**
     * Fourteen return_ names take 2131624770 to 2131624783. returned follows at 2131624784, by the
     * same '_' below 'd' rule that places received after receive_type.
     */
    public static final int return_already_completed = 2131624770;
    public static final int return_already_completed_on_complete = 2131624771;
    public static final int return_complete_message = 2131624772;
    public static final int return_delivery_number = 2131624773;
    public static final int return_edit_text_field = 2131624774;
    public static final int return_export = 2131624775;
    public static final int return_icon = 2131624776;
    public static final int return_import = 2131624777;
    public static final int return_in_country = 2131624778;
    public static final int return_limited_info_details = 2131624779;
    public static final int return_number_wrong_type = 2131624780;
    public static final int return_prompt_title_format = 2131624781;
    public static final int return_serial_number = 2131624782;
    public static final int return_title = 2131624783;
    public static final int returned = 2131624784;
    public static final int romania = 2131624785;
    public static final int safety_life_reserves_distribution = 2131624786;
    public static final int sale_export = 2131624787;
    public static final int sale_in_country = 2131624788;
    public static final int sale_type_label = 2131624789;
    public static final int saleable_return = 2131624790;
    public static final int sales_order_number = 2131624791;
    public static final int sales_permit = 2131624792;
    public static final int same_delivery_exist_in_som = 2131624793;
    /**
     * The five sample names take 2131624794 to 2131624798, and sampled takes 2131624799. The eight
     * sampled_ names take 2131624800 to 2131624807. sampling_entity comes after them at
     * 2131624808, because 'e' is below 'i'.
     */
    public static final int sample = 2131624794;
    public static final int sample_cancel_update_prompt = 2131624795;
    public static final int sample_distribution = 2131624796;
    public static final int sample_status_update_cancelled = 2131624797;
    public static final int sample_update_completed = 2131624798;
    public static final int sampled = 2131624799;
    public static final int sampled_archival = 2131624800;
    public static final int sampled_by_authorities = 2131624801;
    public static final int sampled_clinical_study = 2131624802;
    public static final int sampled_customs_control = 2131624803;
    public static final int sampled_federal_inspection = 2131624804;
    public static final int sampled_marketing_demonstration = 2131624805;
    public static final int sampled_pharmaceutical_study = 2131624806;
    public static final int sampled_selective_control = 2131624807;
    public static final int sampling_entity = 2131624808;
    public static final int sampling_entity_edit_text_field = 2131624809;
    public static final int save = 2131624810;
    public static final int save_message = 2131624811;
    public static final int save_prompt_msg_format = 2131624812;
    public static final int save_submit_delivery_prompt_text = 2131624813;
    public static final int save_yes_or_no = 2131624814;
    public static final int saved_delivery_message = 2131624815;
    public static final int scan_confirm_barcode_mismatch = 2131624816;
    /**
     * Five scan_service_ names take 2131624817 to 2131624821. success_data_broadcast precedes
     * success_multi_scan_data_broadcast because 'd' is below 'm'.
     */
    public static final int scan_service_error_broadcast = 2131624817;
    public static final int scan_service_multibarcode_config = 2131624818;
    public static final int scan_service_status_broadcast = 2131624819;
    public static final int scan_service_success_data_broadcast = 2131624820;
    public static final int scan_service_success_multi_scan_data_broadcast = 2131624821;
    public static final int scanned_container = 2131624822;
    public static final int scanned_item = 2131624823;
    public static final int scanner_status_label = 2131624824;
    public static final int school = 2131624825;
    public static final int school_distribution = 2131624826;
    public static final int script_id = 2131624827;
    public static final int search_menu_title = 2131624828;
    /**
     * The nineteen selected_ names fill 2131624829 to 2131624847. Their uppercase 'I' in
     * Inspection never decides the order, because the names already differ at an earlier
     * character.
     */
    public static final int selected_aggregation_Inspection = 2131624829;
    public static final int selected_country_code = 2131624830;
    public static final int selected_delivery_Inspection = 2131624831;
    public static final int selected_destruction_method = 2131624832;
    public static final int selected_from_business = 2131624833;
    public static final int selected_inspection_date = 2131624834;
    public static final int selected_operational_facility = 2131624835;
    public static final int selected_sale_type = 2131624836;
    public static final int selected_sampling_entity = 2131624837;
    public static final int selected_ship_from_country = 2131624838;
    public static final int selected_ship_from_location = 2131624839;
    public static final int selected_ship_to_country = 2131624840;
    public static final int selected_ship_to_location = 2131624841;
    public static final int selected_shipment_date = 2131624842;
    public static final int selected_supply_type = 2131624843;
    public static final int selected_to_business = 2131624844;
    public static final int selected_transaction_date = 2131624845;
    public static final int selected_transaction_id_type = 2131624846;
    public static final int selected_transportation_carrier = 2131624847;
    public static final int selective_control = 2131624848;
    /**
     * Eleven sem_ names take 2131624849 to 2131624859, ordered by the text after sem_, from
     * container_key to undo_number_status.
     */
    public static final int sem_container_key = 2131624849;
    public static final int sem_edmc_not_supported = 2131624850;
    public static final int sem_manual_entry_broadcast = 2131624851;
    public static final int sem_missing_transaction_type = 2131624852;
    public static final int sem_serial_number_details = 2131624853;
    public static final int sem_serial_number_status = 2131624854;
    public static final int sem_ship_serial_number_screen = 2131624855;
    public static final int sem_shipping = 2131624856;
    public static final int sem_sscc_not_supported = 2131624857;
    public static final int sem_status_update = 2131624858;
    public static final int sem_undo_number_status = 2131624859;
    public static final int sending_system = 2131624860;
    /**
     * Eight serial_number_ names take 2131624861 to 2131624868. serial_numbers (2131624869) and
     * serial_numbers_key (2131624870) follow, because '_' is below 's'.
     */
    public static final int serial_number_details_button = 2131624861;
    public static final int serial_number_key = 2131624862;
    public static final int serial_number_normal_case = 2131624863;
    public static final int serial_number_parcelable = 2131624864;
    public static final int serial_number_queue = 2131624865;
    public static final int serial_number_status = 2131624866;
    public static final int serial_number_submit_button = 2131624867;
    public static final int serial_number_verification = 2131624868;
    public static final int serial_numbers = 2131624869;
    public static final int serial_numbers_key = 2131624870;
    public static final int serial_status_label = 2131624871;
    /**
     * server_timeout_difference (2131624872) precedes sessionId (2131624873), since the third
     * characters compare 'r' below 's'. The uppercase 'I' in sessionId has no effect on that.
     */
    public static final int server_timeout_difference = 2131624872;
    public static final int sessionId = 2131624873;
    public static final int sftp = 2131624874;
    public static final int sgtin = 2131624875;
    public static final int shared_preferences_timeout = 2131624876;
    /**
     * ship takes 2131624877. Fifteen ship_ names follow at 2131624878 to 2131624892, each one
     * greater than the name before it.
     */
    public static final int ship = 2131624877;
    public static final int ship_create_delivery = 2131624878;
    public static final int ship_delivery_number = 2131624879;
    public static final int ship_from_country_label = 2131624880;
    public static final int ship_from_location_label = 2131624881;
    public static final int ship_icon = 2131624882;
    /**
     * Four ship_list_of_active_devices names take 2131624883 to 2131624886. The bare name comes
     * before its header_ and pdf_ extensions, which are ordered 'h' before 'p'.
     */
    public static final int ship_list_of_active_devices = 2131624883;
    public static final int ship_list_of_active_devices_header_delivery_number = 2131624884;
    public static final int ship_list_of_active_devices_header_download_date = 2131624885;
    public static final int ship_list_of_active_devices_pdf_name = 2131624886;
    public static final int ship_message = 2131624887;
    public static final int ship_prompt_title_format = 2131624888;
    public static final int ship_save_delivery_radio_text = 2131624889;
    public static final int ship_serial_number = 2131624890;
    public static final int ship_to_country_label = 2131624891;
    public static final int ship_to_location_label = 2131624892;
    /**
     * The shipment names come before shipped (2131624897) because 'm' is below 'p'. Nine shipping_
     * names then take 2131624898 to 2131624906, since 'e' is below 'i'.
     */
    public static final int shipment_additional_information = 2131624893;
    public static final int shipment_additional_information_preferences = 2131624894;
    public static final int shipment_date_label = 2131624895;
    public static final int shipment_number = 2131624896;
    public static final int shipped = 2131624897;
    public static final int shipping_delivery_edit_text_field = 2131624898;
    public static final int shipping_level = 2131624899;
    public static final int shipping_market_dropdown_field = 2131624900;
    public static final int shipping_serial_number_edit_text_field = 2131624901;
    public static final int shipping_sn_text_field = 2131624902;
    public static final int shipping_supply_type_dropdown_field = 2131624903;
    public static final int shipping_transaction_id_edit_text_field = 2131624904;
    public static final int shipping_transaction_id_type_dropdown_field = 2131624905;
    public static final int shipping_transaction_id_type_flag = 2131624906;
    /**
     * Five short_ names take 2131624907 to 2131624911. short_ship precedes
     * short_ship_prompt_msg_format and short_ship_prompt_title, because it is their prefix.
     */
    public static final int short_receive_prompt_msg_format = 2131624907;
    public static final int short_return_prompt_msg_format = 2131624908;
    public static final int short_ship = 2131624909;
    public static final int short_ship_prompt_msg_format = 2131624910;
    public static final int short_ship_prompt_title = 2131624911;
    public static final int sit_migration_action = 2131624912;
    public static final int sit_migration_permission = 2131624913;
    public static final int site = 2131624914;
    public static final int slovakia = 2131624915;
    public static final int slovenia = 2131624916;
    /**
     * Fourteen sn_ names take 2131624917 to 2131624930. snem_snackbar_success_failure follows at
     * 2131624931, since '_' is below 'e'.
     */
    public static final int sn_already_available = 2131624917;
    public static final int sn_already_exists_in_som = 2131624918;
    public static final int sn_associated_to_document = 2131624919;
    public static final int sn_details_clicked_delivery_updated_prompt_title = 2131624920;
    public static final int sn_in_process_by_user = 2131624921;
    public static final int sn_is_deactivated = 2131624922;
    public static final int sn_is_decommissioned = 2131624923;
    public static final int sn_is_destroyed = 2131624924;
    public static final int sn_pending_receipt = 2131624925;
    public static final int sn_state_cannot_be_received = 2131624926;
    public static final int sn_state_cannot_be_returned = 2131624927;
    public static final int sn_status_icon = 2131624928;
    public static final int sn_title = 2131624929;
    public static final int sn_with_parent_unmanageable = 2131624930;
    public static final int snem_snackbar_success_failure = 2131624931;
    /**
     * Ten sns_ names take 2131624932 to 2131624941. They sort after snem because 'e' is below 's'.
     * Inside the run, contact_information_lable precedes edit_text_field.
     */
    public static final int sns_contact_information_lable = 2131624932;
    public static final int sns_edit_text_field = 2131624933;
    public static final int sns_email = 2131624934;
    public static final int sns_market_dropdown_field = 2131624935;
    public static final int sns_possesion_attribute_false = 2131624936;
    public static final int sns_possesion_attribute_true = 2131624937;
    public static final int sns_telephone = 2131624938;
    public static final int sns_transaction_id_field = 2131624939;
    public static final int sns_transaction_type_dropdown_field = 2131624940;
    public static final int sns_verification_reason_dropdown_field = 2131624941;
    public static final int snx_serial_number_retrieval_error = 2131624942;
    /**
     * Seven software_update_ names take 2131624943 to 2131624949. The four notification_ names
     * come in the order failed, incorrect_version, prompt and success.
     */
    public static final int software_update_job = 2131624943;
    public static final int software_update_message = 2131624944;
    public static final int software_update_notification_failed_message = 2131624945;
    public static final int software_update_notification_incorrect_version_message = 2131624946;
    public static final int software_update_notification_prompt_message = 2131624947;
    public static final int software_update_notification_success_message = 2131624948;
    public static final int software_update_succeeded = 2131624949;
    public static final int solid_dilution_drainage = 2131624950;
    /**
     * Thirteen som_ names take 2131624951 to 2131624963. The four som_verification_response_ names
     * at the end hold 2131624960 to 2131624963.
     */
    public static final int som_aggregation_event_reporting_failed = 2131624951;
    public static final int som_commission_event_reporting_failed = 2131624952;
    public static final int som_container_parcelable = 2131624953;
    public static final int som_deactivate_event_reporting_failed = 2131624954;
    public static final int som_decommission_event_reporting_failed = 2131624955;
    public static final int som_disaggregation_event_reporting_failed = 2131624956;
    public static final int som_event_reporting_failed = 2131624957;
    public static final int som_info_reporting_failed = 2131624958;
    public static final int som_ship_active_device_list = 2131624959;
    public static final int som_verification_response_company_prefix = 2131624960;
    public static final int som_verification_response_error_list = 2131624961;
    public static final int som_verification_response_scanned_total_count = 2131624962;
    public static final int som_verification_response_total_errors = 2131624963;
    public static final int space = 2131624964;
    public static final int spain = 2131624965;
    public static final int spain_cn_label = 2131624966;
    public static final int special_medical_care_distribution = 2131624967;
    public static final int special_medical_care_facility = 2131624968;
    public static final int spoilage = 2131624969;
    /**
     * sscc takes 2131624970, and fifteen sscc_ names follow at 2131624971 to 2131624985.
     * sscc_count and sscc_count_key are neighbours at 2131624973 and 2131624974.
     */
    public static final int sscc = 2131624970;
    public static final int sscc_already_in_process = 2131624971;
    public static final int sscc_already_reported = 2131624972;
    public static final int sscc_count = 2131624973;
    public static final int sscc_count_key = 2131624974;
    public static final int sscc_invalid_check_digit = 2131624975;
    public static final int sscc_list_of_error_details = 2131624976;
    public static final int sscc_must_be_managed_to_one_product = 2131624977;
    public static final int sscc_must_be_managed_to_one_product_one_lot = 2131624978;
    public static final int sscc_not_found = 2131624979;
    public static final int sscc_not_supported = 2131624980;
    public static final int sscc_not_supported_in_market = 2131624981;
    public static final int sscc_product_details = 2131624982;
    public static final int sscc_submitted = 2131624983;
    public static final int sscc_submitted_for_verification = 2131624984;
    public static final int sscc_submitted_key = 2131624985;
    public static final int state = 2131624986;
    /**
     * Fifteen status_ names take 2131624987 to 2131625001. status_update_ names follow
     * status_register_complete_prompt_title, since 'r' is below 'u'.
     */
    public static final int status_attribute = 2131624987;
    public static final int status_available_complete_prompt_title = 2131624988;
    public static final int status_available_sample_prompt_title = 2131624989;
    public static final int status_bar_notification_info_overflow = 2131624990;
    public static final int status_check = 2131624991;
    public static final int status_decommission = 2131624992;
    public static final int status_destroy = 2131624993;
    public static final int status_register_complete_prompt_title = 2131624994;
    public static final int status_update_cancelled = 2131624995;
    public static final int status_update_commission = 2131624996;
    public static final int status_update_icon = 2131624997;
    public static final int status_update_queue = 2131624998;
    public static final int status_update_register = 2131624999;
    public static final int status_update_remove_tag = 2131625000;
    public static final int status_update_sample = 2131625001;
    public static final int stolen = 2131625002;
    public static final int strict_host_key_checking = 2131625003;
    public static final int submit = 2131625004;
    public static final int submit_button = 2131625005;
    public static final int submit_decommission_prompt_title = 2131625006;
    public static final int submit_destroy_prompt_title = 2131625007;
    public static final int submitted_delivery_creation = 2131625008;
    public static final int success_count = 2131625009;
    public static final int success_count_key = 2131625010;
    public static final int supply_type_broadcast = 2131625011;
    public static final int supply_type_key = 2131625012;
    public static final int supply_type_label = 2131625013;
    public static final int suspect_illegitimate = 2131625014;
    public static final int suspect_state = 2131625015;
    public static final int suspend = 2131625016;
    public static final int suspend_message = 2131625017;
    public static final int suspend_prompt_title_format = 2131625018;
    public static final int sweden = 2131625019;
    public static final int symbology_label = 2131625020;
    /**
     * Eight tag_ names take 2131625021 to 2131625028. tag_already_associated_to_SSCC_on_delivery
     * comes before tag_already_associated_to_delivery because 'S' (83) is below 'd' (100).
     */
    public static final int tag_already_associated_to_SSCC_on_delivery = 2131625021;
    public static final int tag_already_associated_to_delivery = 2131625022;
    public static final int tag_already_on_delivery = 2131625023;
    public static final int tag_is_encoded = 2131625024;
    public static final int tag_is_reserved = 2131625025;
    public static final int tag_is_unreserved = 2131625026;
    public static final int tag_list = 2131625027;
    public static final int tag_status_cannot_be_shipped = 2131625028;
    public static final int terminate_session = 2131625029;
    public static final int terminate_session_title = 2131625030;
    public static final int timed_out = 2131625031;
    public static final int timestamp = 2131625032;
    public static final int title_activity_serial_number_status_first_scan = 2131625033;
    public static final int title_sem_shipping_delivery_number = 2131625034;
    public static final int title_sem_shipping_serial_number_first_scan = 2131625035;
    public static final int to_business_label = 2131625036;
    public static final int toggle_software_update_listeners = 2131625037;
    public static final int top_level_already_associated = 2131625038;
    public static final int total_count_label = 2131625039;
    public static final int tracelink = 2131625040;
    public static final int tracelink_logo = 2131625041;
    /**
     * transaction_date takes 2131625042, ahead of the eight transaction_id names at 2131625043 to
     * 2131625050, because 'd' is below 'i'.
     */
    public static final int transaction_date = 2131625042;
    public static final int transaction_id = 2131625043;
    public static final int transaction_id_key = 2131625044;
    public static final int transaction_id_label_colon = 2131625045;
    public static final int transaction_id_or_sn_label = 2131625046;
    public static final int transaction_id_type_broadcast = 2131625047;
    public static final int transaction_id_type_key = 2131625048;
    public static final int transaction_id_type_label = 2131625049;
    public static final int transaction_ids = 2131625050;
    /**
     * Five transfer_ names take 2131625051 to 2131625055. transfer_container comes first because
     * 'c' is below 'e' and 'i'.
     */
    public static final int transfer_container = 2131625051;
    public static final int transfer_export = 2131625052;
    public static final int transfer_import = 2131625053;
    public static final int transfer_in_country = 2131625054;
    public static final int transfer_number = 2131625055;
    /**
     * Three transportation_carrier_ names take 2131625056 to 2131625058. label precedes list_label
     * because 'a' is below 'i' at the second character.
     */
    public static final int transportation_carrier_label = 2131625056;
    public static final int transportation_carrier_list_label = 2131625057;
    public static final int transportation_carrier_repeated = 2131625058;
    public static final int type = 2131625059;
    /**
     * Four udid_ names take 2131625060 to 2131625063. The two shared_preferences names sit
     * together, the bare one first.
     */
    public static final int udid_label = 2131625060;
    public static final int udid_shared_preferences = 2131625061;
    public static final int udid_shared_preferences_device_identifier = 2131625062;
    public static final int udid_title = 2131625063;
    /**
     * Eight unable_to_ names take 2131625064 to 2131625071, one id per name with no gaps.
     */
    public static final int unable_to_configure_device = 2131625064;
    public static final int unable_to_consume_certs = 2131625065;
    public static final int unable_to_display_active_devices = 2131625066;
    public static final int unable_to_get_scanner_device = 2131625067;
    public static final int unable_to_retrieve_sscc = 2131625068;
    public static final int unable_to_secure_device = 2131625069;
    public static final int unable_to_send = 2131625070;
    public static final int unable_to_unlock_delivery = 2131625071;
    public static final int under_investigation = 2131625072;
    public static final int underscore = 2131625073;
    /**
     * Six undo_ names take 2131625074 to 2131625079. undo_number_status precedes
     * undo_number_status_icon at the next id.
     */
    public static final int undo_dispensed = 2131625074;
    public static final int undo_investigation = 2131625075;
    public static final int undo_number_status = 2131625076;
    public static final int undo_number_status_icon = 2131625077;
    public static final int undo_sampled_by_authorities = 2131625078;
    public static final int undo_shipped = 2131625079;
    public static final int unexpected_error = 2131625080;
    public static final int united_kingdom = 2131625081;
    public static final int united_states = 2131625082;
    public static final int university_research_institution = 2131625083;
    public static final int unlock_delivery = 2131625084;
    public static final int unlock_delivery_message = 2131625085;
    public static final int uns_event_type_dropdown_field = 2131625086;
    public static final int uns_market_dropdown_field = 2131625087;
    public static final int uns_supply_type_dropdown_field = 2131625088;
    public static final int unverified = 2131625089;
    /**
     * uomKey, at 2131625090, falls after unverified because 'n' is below 'o', and before
     * update_num_eaches_broadcast because 'o' is below 'p'.
     */
    public static final int uomKey = 2131625090;
    public static final int update_num_eaches_broadcast = 2131625091;
    public static final int update_number_status = 2131625092;
    public static final int update_type = 2131625093;
    public static final int us_minor_outlying_islands = 2131625094;
    /**
     * Eight user_ names take 2131625095 to 2131625102. The three user_shared_preferences names are
     * adjacent, with the bare name first.
     */
    public static final int user_defined_fields_broadcast = 2131625095;
    public static final int user_defined_fields_flag = 2131625096;
    public static final int user_identifier = 2131625097;
    public static final int user_serial_remove_setting = 2131625098;
    public static final int user_session_has_expired_message = 2131625099;
    public static final int user_shared_preferences = 2131625100;
    public static final int user_shared_preferences_user_guid = 2131625101;
    public static final int user_shared_preferences_user_identifier = 2131625102;
    public static final int username_help_text = 2131625103;
    public static final int utf_8 = 2131625104;
    /**
     * Nine names from verification_reason_broadcast to verifying take 2131625105 to 2131625113.
     * verified and verified_product are neighbours.
     */
    public static final int verification_reason_broadcast = 2131625105;
    public static final int verification_reason_label = 2131625106;
    public static final int verified = 2131625107;
    public static final int verified_product = 2131625108;
    public static final int verify_empty_sscc = 2131625109;
    public static final int verify_product = 2131625110;
    public static final int verify_with_som_button = 2131625111;
    public static final int verify_with_som_errors = 2131625112;
    public static final int verifying = 2131625113;
    public static final int veterinary = 2131625114;
    public static final int veterinary_distribution = 2131625115;
    public static final int view_devices = 2131625116;
    public static final int view_errors = 2131625117;
    public static final int view_products = 2131625118;
    public static final int view_udid_label = 2131625119;
    public static final int virgin_islands_us = 2131625120;
    public static final int warehouse_operations = 2131625121;
    public static final int warehouse_operations_icon = 2131625122;
    public static final int withdrawn = 2131625123;
    public static final int withdrawn_experiment = 2131625124;
    public static final int withdrawn_product_collection = 2131625125;
    /**
     * yes shows the reverse lookup: 2131625126 minus 2131623936 is 1190, so it is field 1191 of
     * the 1198.
     */
    public static final int yes = 2131625126;
    /**
     * Three you_are_not_a_member_of_ names take 2131625127 to 2131625129, ordered by their last
     * three letters.
     */
    public static final int you_are_not_a_member_of_sem = 2131625127;
    public static final int you_are_not_a_member_of_sit = 2131625128;
    public static final int you_are_not_a_member_of_som = 2131625129;
    /**
     * Four zxing_ names take 2131625130 to 2131625133 and close the table.
     */
    public static final int zxing_app_name = 2131625130;
    public static final int zxing_button_ok = 2131625131;
    public static final int zxing_msg_camera_framework_bug = 2131625132;
    /**
     * This is the highest id, 2131625133. It is 1197 above the first, which gives 1198 fields, and
     * it is still 15858514 below Integer.MAX_VALUE (2147483647), so no value in the table
     * overflows an int.
     */
    public static final int zxing_msg_default_status = 2131625133;
}
