package com.valrelor.appnovelero;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int pulse_glow = 2130772016;

    public static int pulse_shimmer = 2130772017;

    public static int shimmer_animation = 2130772018;
  }

  public static final class animator {
    private animator() {}

    public static int glare_anim = 2130837513;
  }

  public static final class color {
    private color() {}

    public static int black = 2131099682;

    public static int valrelor_accent = 2131100386;

    public static int valrelor_bg = 2131100387;

    public static int valrelor_card = 2131100388;

    public static int valrelor_creditos = 2131100389;

    public static int valrelor_danger = 2131100390;

    public static int valrelor_gold = 2131100391;

    public static int valrelor_input_bg = 2131100392;

    public static int valrelor_muted = 2131100393;

    public static int valrelor_primary = 2131100394;

    public static int valrelor_success = 2131100395;

    public static int valrelor_text_main = 2131100396;

    public static int valrelor_text_secondary = 2131100397;

    public static int punk = 2131100406;

    public static int selector_nav_items = 2131100413;

    public static int transparent = 2131100422;

    public static int white = 2131100425;
  }

  public static final class dimen {
    private dimen() {}

    public static int fab_margin = 2131165330;
  }

  public static final class drawable {
    private drawable() {}

    public static int estilo_input = 2131230875;

    public static int fondo_boton_cancelar = 2131230878;

    public static int fondo_boton_principal = 2131230879;

    public static int fondo_boton_secundario = 2131230880;

    public static int fondo_campo_texto = 2131230881;

    public static int fondo_chip_categoria = 2131230882;

    public static int fondo_chip_categoria_seleccionado = 2131230883;

    public static int fondo_cuadro_inicio = 2131230884;

    public static int fondo_degradado_libro = 2131230885;

    public static int fondo_dialogo = 2131230886;

    public static int fondo_subida = 2131230887;

    public static int glare_anim_slim = 2131230888;

    public static int glare_slim = 2131230889;

    public static int ic_archivo = 2131230892;

    public static int ic_atras = 2131230894;

    public static int ic_borrar = 2131230895;

    public static int ic_buscar = 2131230896;

    public static int ic_camera = 2131230903;

    public static int ic_carrito = 2131230904;

    public static int ic_close_x = 2131230907;

    public static int ic_credit_card = 2131230908;

    public static int ic_editorial = 2131230909;

    public static int ic_estrella = 2131230910;

    public static int ic_galeria = 2131230911;

    public static int ic_id_card = 2131230912;

    public static int ic_lapiz = 2131230914;

    public static int ic_launcher_background = 2131230915;

    public static int ic_launcher_foreground = 2131230916;

    public static int ic_libro_abierto = 2131230917;

    public static int ic_lock = 2131230918;

    public static int ic_logout = 2131230919;

    public static int ic_mas_opciones = 2131230923;

    public static int ic_moneda_valrelor = 2131230924;

    public static int ic_notificaciones = 2131230929;

    public static int ic_ojo = 2131230930;

    public static int ic_pluma = 2131230931;

    public static int ic_plus = 2131230932;

    public static int ic_premium = 2131230933;

    public static int ic_reportes = 2131230934;

    public static int ic_save = 2131230935;

    public static int ic_usuarios_admin = 2131230937;

    public static int icono_biblioteca = 2131230938;

    public static int icono_explorar = 2131230939;

    public static int icono_perfil = 2131230940;

    public static int icono_publicar = 2131230941;

    public static int logosplash = 2131230942;

    public static int metallic_animation = 2131230965;

    public static int metallic_animation_slim = 2131230966;

    public static int metallic_glare = 2131230967;

    public static int metallic_glare_slim = 2131230968;

    public static int radial_shimmer = 2131231020;

    public static int shimmer_sweep = 2131231021;
  }

  public static final class id {
    private id() {}

    public static int action_navigation_admin_dashboard_to_navigation_admin_autores = 2131296323;

    public static int action_navigation_admin_dashboard_to_navigation_admin_libros = 2131296324;

    public static int action_navigation_admin_dashboard_to_navigation_admin_solicitudes = 2131296325;

    public static int action_navigation_admin_dashboard_to_navigation_admin_usuarios = 2131296326;

    public static int action_navigation_admin_dashboard_to_navigation_admin_ventas = 2131296327;

    public static int action_navigation_admin_libros_to_navigation_add_novel = 2131296328;

    public static int action_navigation_biblioteca_to_navigation_carrito = 2131296329;

    public static int action_navigation_biblioteca_to_navigation_credits = 2131296330;

    public static int action_navigation_biblioteca_to_navigation_detalle_libro = 2131296331;

    public static int action_navigation_biblioteca_to_navigation_detalle_serie = 2131296332;

    public static int action_navigation_biblioteca_to_navigation_lector = 2131296333;

    public static int action_navigation_biblioteca_to_navigation_listado_completo = 2131296334;

    public static int action_navigation_biblioteca_to_navigation_payment = 2131296335;

    public static int action_navigation_carrito_to_checkoutFragment = 2131296336;

    public static int action_navigation_detalle_serie_to_navigation_detalle_libro = 2131296337;

    public static int action_navigation_explorar_to_navigation_detalle_libro = 2131296338;

    public static int action_navigation_explorar_to_navigation_detalle_serie = 2131296339;

    public static int action_navigation_explorar_to_navigation_listado_completo = 2131296340;

    public static int action_navigation_listado_completo_to_navigation_detalle_libro = 2131296341;

    public static int action_navigation_listado_completo_to_navigation_detalle_serie = 2131296342;

    public static int action_navigation_perfil_to_navigation_admin_dashboard = 2131296343;

    public static int action_navigation_perfil_to_navigation_credits = 2131296344;

    public static int action_navigation_perfil_to_navigation_listado_completo = 2131296345;

    public static int action_navigation_perfil_to_navigation_payment = 2131296346;

    public static int appBarLayout = 2131296364;

    public static int btnEditAuthor = 2131296388;

    public static int btn_agregar_usuario_nuevo = 2131296389;

    public static int btn_anadir_metodo = 2131296390;

    public static int btn_aprobar_final = 2131296391;

    public static int btn_cambiar_portada_serie = 2131296392;

    public static int btn_cancelar_password = 2131296393;

    public static int btn_cancelar_serie = 2131296394;

    public static int btn_cancelar_username = 2131296395;

    public static int btn_cerrar_detalle_solicitud = 2131296396;

    public static int btn_comprar = 2131296397;

    public static int btn_comprar_volumen_item = 2131296398;

    public static int btn_descargar_pdf_solicitud = 2131296399;

    public static int btn_editar_gestion = 2131296400;

    public static int btn_editar_volumen = 2131296401;

    public static int btn_eliminar_gestion = 2131296402;

    public static int btn_eliminar_metodo = 2131296403;

    public static int btn_eliminar_volumen = 2131296404;

    public static int btn_enviar_instrucciones_frag = 2131296405;

    public static int btn_finalizar_pago = 2131296406;

    public static int btn_guardar_admin_add = 2131296407;

    public static int btn_guardar_password = 2131296408;

    public static int btn_guardar_serie = 2131296409;

    public static int btn_guardar_username = 2131296410;

    public static int btn_ocultar_gestion = 2131296411;

    public static int btn_ocultar_volumen = 2131296412;

    public static int btn_pagar = 2131296413;

    public static int btn_precio_120 = 2131296414;

    public static int btn_precio_30 = 2131296415;

    public static int btn_precio_70 = 2131296416;

    public static int btn_rechazar_final = 2131296417;

    public static int btn_solicitud_p120 = 2131296418;

    public static int btn_solicitud_p30 = 2131296419;

    public static int btn_solicitud_p70 = 2131296420;

    public static int btn_subir_pdf_admin = 2131296421;

    public static int btn_subir_portada_admin = 2131296422;

    public static int btn_ver_gestion = 2131296423;

    public static int cv_portada_gestion = 2131296466;

    public static int cv_portada_mia_1 = 2131296467;

    public static int cv_portada_mia_borrador = 2131296468;

    public static int et_autor_original = 2131296512;

    public static int et_autor_original_admin_add = 2131296513;

    public static int et_buscar_usuarios = 2131296514;

    public static int et_confirmar_password = 2131296515;

    public static int et_correo_recuperar_frag = 2131296516;

    public static int et_direccion = 2131296517;

    public static int et_nombre_admin_add = 2131296518;

    public static int et_nueva_password = 2131296519;

    public static int et_nuevo_username = 2131296520;

    public static int et_paginas_admin_add = 2131296521;

    public static int et_sinopsis_admin_add = 2131296522;

    public static int et_sinopsis_serie_edit = 2131296523;

    public static int et_titulo_serie = 2131296524;

    public static int forgotPasswordFragment = 2131296546;

    public static int iv_act_1 = 2131296584;

    public static int iv_act_2 = 2131296585;

    public static int iv_email_icon_frag = 2131296586;

    public static int iv_estado_acceso = 2131296587;

    public static int iv_metodo_icono = 2131296588;

    public static int iv_portada_biblioteca = 2131296589;

    public static int iv_portada_gestion = 2131296590;

    public static int iv_portada_solicitud = 2131296591;

    public static int iv_portada_trending = 2131296592;

    public static int iv_portada_volumen = 2131296593;

    public static int iv_preview_admin_add = 2131296594;

    public static int iv_status_pdf_admin = 2131296595;

    public static int layout_admins_header = 2131296600;

    public static int layout_ajuste_precio_admin = 2131296601;

    public static int layout_generos_solicitud = 2131296602;

    public static int layout_gestion_volumen = 2131296603;

    public static int layout_progreso_contenedor = 2131296604;

    public static int layout_status_compra = 2131296605;

    public static int layout_users_header = 2131296606;

    public static int ll_logo_recuperar_frag = 2131296616;

    public static int main = 2131296620;

    public static int nav_graph_main = 2131296681;

    public static int nav_host_fragment_content_main = 2131296683;

    public static int nav_view = 2131296684;

    public static int navigation_add_novel = 2131296685;

    public static int navigation_admin_dashboard = 2131296686;

    public static int navigation_admin_libros = 2131296687;

    public static int navigation_admin_reportes = 2131296688;

    public static int navigation_admin_solicitudes = 2131296689;

    public static int navigation_admin_usuarios = 2131296690;

    public static int navigation_admin_ventas = 2131296691;

    public static int navigation_biblioteca = 2131296698;

    public static int navigation_carrito = 2131296699;

    public static int navigation_checkout = 2131296700;

    public static int navigation_credits = 2131296701;

    public static int navigation_detalle_libro = 2131296702;

    public static int navigation_detalle_serie = 2131296703;

    public static int navigation_explorar = 2131296704;

    public static int navigation_lector = 2131296706;

    public static int navigation_listado_completo = 2131296707;

    public static int navigation_mis_libros = 2131296708;

    public static int navigation_payment = 2131296709;

    public static int navigation_perfil = 2131296710;

    public static int navigation_publicar = 2131296711;

    public static int pb_progreso_barra = 2131296752;

    public static int pb_progreso_volumen = 2131296753;

    public static int rb_metodo_seleccion = 2131296765;

    public static int rb_nequi = 2131296766;

    public static int rb_pse = 2131296767;

    public static int rb_tarjeta = 2131296768;

    public static int rv_admin_admins = 2131296779;

    public static int rv_admin_users = 2131296780;

    public static int rv_metodos_pago = 2131296781;

    public static int sw_marcar_leido = 2131296845;

    public static int toolbar = 2131296883;

    public static int tv_aspirante_id_detalle = 2131296895;

    public static int tv_autor_biblioteca = 2131296896;

    public static int tv_autor_gestion = 2131296897;

    public static int tv_autor_original_solicitud = 2131296898;

    public static int tv_badge_oculto = 2131296899;

    public static int tv_desc_exito_dialog = 2131296900;

    public static int tv_desc_trending = 2131296901;

    public static int tv_generos_trending = 2131296902;

    public static int tv_label_leido = 2131296903;

    public static int tv_label_lista_usuarios = 2131296904;

    public static int tv_label_monetizacion_admin = 2131296905;

    public static int tv_label_ocultar = 2131296906;

    public static int tv_label_ocultar_vol = 2131296907;

    public static int tv_metodo_nombre = 2131296908;

    public static int tv_nombre_pdf_admin = 2131296909;

    public static int tv_novela_titulo_solicitud = 2131296910;

    public static int tv_paginas_solicitud = 2131296911;

    public static int tv_paginas_volumen = 2131296912;

    public static int tv_porcentaje_volumen = 2131296913;

    public static int tv_precio_compra_item = 2131296914;

    public static int tv_progreso_texto = 2131296915;

    public static int tv_rating_trending = 2131296916;

    public static int tv_report_ingresos = 2131296917;

    public static int tv_report_item_monto = 2131296918;

    public static int tv_report_top_title = 2131296919;

    public static int tv_report_ventas = 2131296920;

    public static int tv_sinopsis_solicitud = 2131296921;

    public static int tv_stats_gestion = 2131296922;

    public static int tv_status_gestion = 2131296923;

    public static int tv_subtitulo_usuarios = 2131296924;

    public static int tv_tag_borrador = 2131296925;

    public static int tv_titulo_biblioteca = 2131296926;

    public static int tv_titulo_exito_dialog = 2131296927;

    public static int tv_titulo_gestion = 2131296928;

    public static int tv_titulo_trending = 2131296929;

    public static int tv_titulo_usuarios = 2131296930;

    public static int tv_titulo_volumen = 2131296931;

    public static int tv_ubicacion = 2131296932;

    public static int tv_username_solicitud_detalle = 2131296933;

    public static int tv_volumen_titulo_solicitud = 2131296934;

    public static int tv_volver_login_frag = 2131296935;

    public static int webView = 2131296952;
  }

  public static final class layout {
    private layout() {}

    public static int activity_checkout = 2131492892;

    public static int activity_main = 2131492893;

    public static int activity_payment = 2131492894;

    public static int activity_pdf_viewer = 2131492895;

    public static int content_main = 2131492898;

    public static int dialog_admin_editar_serie = 2131492915;

    public static int dialog_detalle_solicitud_admin = 2131492916;

    public static int dialog_editar_password = 2131492917;

    public static int dialog_editar_username = 2131492918;

    public static int dialog_success_upload = 2131492919;

    public static int fragment_admin_agregar_libro = 2131492921;

    public static int fragment_admin_reportes = 2131492922;

    public static int fragment_admin_usuarios = 2131492923;

    public static int fragment_author_profile = 2131492924;

    public static int fragment_author_sales = 2131492925;

    public static int fragment_checkout = 2131492926;

    public static int fragment_mis_libros = 2131492927;

    public static int fragment_recuperar_contrasena = 2131492928;

    public static int item_chip_genero = 2131492931;

    public static int item_libro_biblioteca = 2131492932;

    public static int item_libro_usuario_gestion = 2131492933;

    public static int item_metodo_pago = 2131492934;

    public static int item_series_gestion = 2131492935;

    public static int item_trending_home = 2131492936;

    public static int item_volumen_coleccion = 2131492937;
  }

  public static final class menu {
    private menu() {}

    public static int menu_main = 2131623936;

    public static int menu_navegacion_inferior = 2131623937;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_graph = 2131755008;
  }

  public static final class string {
    private string() {}

    public static int Texto_bienvenida = 2131886080;

    public static int accion_registrate = 2131886108;

    public static int action_settings = 2131886109;

    public static int admin_btn_gestionar_novelas = 2131886110;

    public static int admin_btn_gestionar_usuarios = 2131886111;

    public static int admin_btn_ver_reportes = 2131886112;

    public static int admin_dashboard_subtitle = 2131886113;

    public static int admin_dashboard_title = 2131886114;

    public static int admin_label_accesos_rapidos = 2131886115;

    public static int admin_label_autores = 2131886116;

    public static int admin_label_novelas = 2131886117;

    public static int admin_label_usuarios = 2131886118;

    public static int admin_label_ventas = 2131886119;

    public static int administrador = 2131886120;

    public static int ahorro_anual = 2131886121;

    public static int ahorro_trimestral = 2131886122;

    public static int ajuste_nombre = 2131886123;

    public static int ajuste_password = 2131886124;

    public static int app_name = 2131886126;

    public static int articulos_en_orden = 2131886128;

    public static int asignar_categoria_precio = 2131886129;

    public static int aspirante_formato = 2131886130;

    public static int autenticacion_biometrica = 2131886131;

    public static int autor_premium = 2131886133;

    public static int banner_credits_desc = 2131886134;

    public static int banner_credits_titulo = 2131886135;

    public static int banner_premium_desc = 2131886136;

    public static int banner_premium_titulo = 2131886137;

    public static int btn_actualizar_dialog = 2131886144;

    public static int btn_agregar_carrito = 2131886145;

    public static int btn_agregar_libro = 2131886146;

    public static int btn_agregar_usuario = 2131886147;

    public static int btn_anadir = 2131886148;

    public static int btn_anadir_label = 2131886149;

    public static int btn_aplicar_traductor = 2131886150;

    public static int btn_cancelar = 2131886151;

    public static int btn_cancelar_dialog = 2131886152;

    public static int btn_cancelar_dialogo = 2131886153;

    public static int btn_cerrar_sesion = 2131886154;

    public static int btn_comprar_creditos = 2131886155;

    public static int btn_crear_cuenta = 2131886156;

    public static int btn_editar = 2131886157;

    public static int btn_editar_perfil = 2131886158;

    public static int btn_eliminar = 2131886159;

    public static int btn_eliminar_confirmar = 2131886160;

    public static int btn_enviar_instrucciones = 2131886161;

    public static int btn_favoritos = 2131886162;

    public static int btn_finalizar_compra = 2131886163;

    public static int btn_guardar_alias_dialog = 2131886164;

    public static int btn_guardar_cambios = 2131886165;

    public static int btn_guardar_libro = 2131886166;

    public static int btn_guardar_usuario = 2131886167;

    public static int btn_huella = 2131886168;

    public static int btn_iniciar_sesion = 2131886169;

    public static int btn_leer_gratis = 2131886170;

    public static int btn_leyendo = 2131886171;

    public static int btn_pagar = 2131886172;

    public static int btn_pausado = 2131886173;

    public static int btn_proceder_pago = 2131886174;

    public static int btn_publicar_novela = 2131886175;

    public static int btn_quitar_biblioteca = 2131886176;

    public static int btn_revisar_pdf = 2131886177;

    public static int btn_seleccionar_portada = 2131886178;

    public static int btn_ser_premium = 2131886179;

    public static int btn_ver = 2131886180;

    public static int cambiar_portada = 2131886188;

    public static int carrito = 2131886189;

    public static int cat_accion = 2131886190;

    public static int cat_admin = 2131886191;

    public static int cat_ciencia_ficcion = 2131886192;

    public static int cat_fantasia = 2131886193;

    public static int cat_ficcion = 2131886194;

    public static int cat_misterio = 2131886195;

    public static int cat_romance = 2131886196;

    public static int cat_todo = 2131886197;

    public static int checkout_credits = 2131886201;

    public static int checkout_premium = 2131886202;

    public static int compra_creditos_desc = 2131886224;

    public static int compra_exitosa = 2131886225;

    public static int confirmar_eliminar_usuario = 2131886227;

    public static int contrasena = 2131886228;

    public static int correo_electronico = 2131886230;

    public static int crecimiento_ejemplo = 2131886231;

    public static int creditos_100 = 2131886232;

    public static int creditos_1000 = 2131886233;

    public static int creditos_500 = 2131886234;

    public static int desc_1000_creditos = 2131886238;

    public static int desc_100_creditos = 2131886239;

    public static int desc_500_creditos = 2131886240;

    public static int desc_admin_agregar_libro = 2131886241;

    public static int desc_admin_libros = 2131886242;

    public static int desc_cerrar = 2131886243;

    public static int desc_continuacion = 2131886244;

    public static int desc_eliminar_carrito = 2131886245;

    public static int desc_eliminar_metodo = 2131886246;

    public static int desc_epico = 2131886247;

    public static int desc_estandar = 2131886248;

    public static int desc_gestion_libros = 2131886249;

    public static int desc_gestion_usuarios = 2131886250;

    public static int desc_historial_compras = 2131886251;

    public static int desc_icono_admin = 2131886252;

    public static int desc_one_shot = 2131886253;

    public static int desc_perfil_autor = 2131886254;

    public static int desc_publicar = 2131886255;

    public static int desc_reportes = 2131886256;

    public static int desc_solicitudes = 2131886257;

    public static int dialog_password_confirm_hint = 2131886259;

    public static int dialog_password_confirm_label = 2131886260;

    public static int dialog_password_desc = 2131886261;

    public static int dialog_password_hint = 2131886262;

    public static int dialog_password_label = 2131886263;

    public static int dialog_password_title = 2131886264;

    public static int dialog_username_desc = 2131886265;

    public static int dialog_username_hint = 2131886266;

    public static int dialog_username_label = 2131886267;

    public static int dialog_username_title = 2131886268;

    public static int direccion_entrega = 2131886269;

    public static int error_actualizar_libro = 2131886272;

    public static int error_campos_vacios = 2131886273;

    public static int error_crear_orden = 2131886274;

    public static int error_desconocido = 2131886275;

    public static int error_eliminacion = 2131886276;

    public static int error_eliminar_libro = 2131886277;

    public static int error_guardado_libro = 2131886278;

    public static int error_login_credenciales = 2131886280;

    public static int error_login_generico = 2131886281;

    public static int error_obra_no_encontrada = 2131886282;

    public static int error_password_corto = 2131886283;

    public static int error_password_short = 2131886284;

    public static int error_password_update_fail = 2131886285;

    public static int error_passwords_empty = 2131886286;

    public static int error_passwords_mismatch = 2131886287;

    public static int error_registro_generico = 2131886288;

    public static int error_subida = 2131886289;

    public static int error_username_empty = 2131886290;

    public static int error_username_save = 2131886291;

    public static int error_username_short = 2131886292;

    public static int error_username_taken = 2131886293;

    public static int error_usuario_existe = 2131886294;

    public static int eslogan_app = 2131886295;

    public static int eslogan_registro = 2131886296;

    public static int estadistica_leidos = 2131886297;

    public static int estadistica_publicados = 2131886298;

    public static int estadistica_volumenes_leidos = 2131886299;

    public static int exito_actualizacion = 2131886300;

    public static int exito_eliminacion = 2131886301;

    public static int exito_guardado_libro = 2131886302;

    public static int exito_pago = 2131886303;

    public static int exito_registro = 2131886304;

    public static int extra_1_mes = 2131886306;

    public static int finaliza_tu_compra_de_forma_segura = 2131886312;

    public static int finaliza_tu_compra_digital = 2131886313;

    public static int formatos_soportados = 2131886321;

    public static int genero_agregado = 2131886325;

    public static int generos = 2131886326;

    public static int gestion_libros = 2131886327;

    public static int gestion_usuarios = 2131886328;

    public static int gestiona_usuarios_ventas_y_libros = 2131886329;

    public static int hint_anadir_genero = 2131886331;

    public static int hint_autor_original = 2131886332;

    public static int hint_buscar = 2131886333;

    public static int hint_buscar_usuarios = 2131886334;

    public static int hint_contrasena = 2131886335;

    public static int hint_correo = 2131886336;

    public static int hint_correo_ejemplo = 2131886337;

    public static int hint_direccion = 2131886338;

    public static int hint_email_ej = 2131886339;

    public static int hint_nombre_libro = 2131886340;

    public static int hint_nombre_libro_ej = 2131886341;

    public static int hint_paginas = 2131886342;

    public static int hint_precio_ej = 2131886343;

    public static int hint_seleccionar_serie = 2131886344;

    public static int hint_sinopsis = 2131886345;

    public static int hint_sinopsis_ej = 2131886346;

    public static int hint_username_ej = 2131886347;

    public static int hint_usuario = 2131886348;

    public static int huella_correcta = 2131886349;

    public static int huella_error = 2131886350;

    public static int imagen_perfil = 2131886352;

    public static int imagen_seleccionada = 2131886353;

    public static int ingrese_direccion = 2131886356;

    public static int instrucciones_recuperar = 2131886357;

    public static int label_administradores = 2131886359;

    public static int label_autor = 2131886360;

    public static int label_autor_valrelor = 2131886361;

    public static int label_autor_original = 2131886362;

    public static int label_biografia = 2131886363;

    public static int label_borrador = 2131886364;

    public static int label_comprador = 2131886365;

    public static int label_continuacion = 2131886366;

    public static int label_editar = 2131886367;

    public static int label_eliminar = 2131886368;

    public static int label_epico = 2131886369;

    public static int label_estado_oculto = 2131886370;

    public static int label_estandar = 2131886371;

    public static int label_generos = 2131886372;

    public static int label_info_serie = 2131886373;

    public static int label_info_volumen = 2131886374;

    public static int label_ingresos = 2131886375;

    public static int label_ingresos_mes = 2131886376;

    public static int label_mostrar = 2131886377;

    public static int label_nivel_precio = 2131886378;

    public static int label_nombre_libro = 2131886379;

    public static int label_nombre_volumen = 2131887476;

    public static int label_novedad_formato = 2131886380;

    public static int label_novelas = 2131886381;

    public static int label_nuevo = 2131886382;

    public static int label_nuevo_volumen = 2131886383;

    public static int label_ocultar = 2131886384;

    public static int label_one_shot = 2131886385;

    public static int label_opciones = 2131886386;

    public static int label_paginas = 2131886387;

    public static int label_paginas_obra = 2131886388;

    public static int label_pdf = 2131886389;

    public static int label_plus = 2131886390;

    public static int label_portada = 2131886391;

    public static int label_portada_serie = 2131886392;

    public static int label_portada_volumen = 2131886393;

    public static int label_rating = 2131886394;

    public static int label_rating_trending = 2131886395;

    public static int label_recientes = 2131886396;

    public static int label_recomendados = 2131886397;

    public static int label_seguidores = 2131886398;

    public static int label_sinopsis = 2131886399;

    public static int label_sinopsis_propuesta = 2131886400;

    public static int label_sinopsis_volumen = 2131887478;

    public static int label_solicitudes = 2131886401;

    public static int label_subido_el = 2131886402;

    public static int label_tipo_acceso = 2131886403;

    public static int label_tipo_publicacion = 2131886404;

    public static int label_top_1 = 2131886405;

    public static int label_traductor = 2131886406;

    public static int label_trending = 2131886407;

    public static int label_usuarios = 2131886408;

    public static int label_ventas = 2131886409;

    public static int label_ventas_formato = 2131886410;

    public static int label_ventas_recientes = 2131886411;

    public static int label_ver_mas = 2131886412;

    public static int label_ver_todos_populares = 2131886413;

    public static int label_vistas = 2131886414;

    public static int libro_actualizado = 2131886415;

    public static int libros_destacados = 2131886416;

    public static int lorem_ipsum = 2131886417;

    public static int menu_editorial = 2131886513;

    public static int metodo_pago = 2131886514;

    public static int metodo_pago_titulo = 2131886515;

    public static int mock_autor_bio_full = 2131886516;

    public static int mock_autor_bio_short = 2131886517;

    public static int mock_autor_nombre = 2131886518;

    public static int mock_book_title = 2131886519;

    public static int mock_book_title_simple = 2131886520;

    public static int mock_caps_val = 2131886521;

    public static int mock_comprador_1 = 2131886522;

    public static int mock_crecimiento = 2131886523;

    public static int mock_fecha_1 = 2131886524;

    public static int mock_fecha_2 = 2131886525;

    public static int mock_fecha_3 = 2131886526;

    public static int mock_fecha_sales_1 = 2131886527;

    public static int mock_ingresos_autor = 2131886528;

    public static int mock_ingresos_total = 2131886529;

    public static int mock_libros_leidos = 2131886530;

    public static int mock_libros_publicados = 2131886531;

    public static int mock_notif_1 = 2131886532;

    public static int mock_notif_2 = 2131886533;

    public static int mock_notif_3 = 2131886534;

    public static int mock_precio_1 = 2131886535;

    public static int mock_rating_val = 2131886536;

    public static int mock_seguidores_count = 2131886537;

    public static int mock_stats_usuario_vistas = 2131886538;

    public static int mock_top_book = 2131886539;

    public static int mock_total_autores = 2131886540;

    public static int mock_total_novelas = 2131886541;

    public static int mock_total_usuarios = 2131886542;

    public static int mock_total_ventas = 2131886543;

    public static int mock_ventas_autor = 2131886544;

    public static int mock_ventas_cantidad = 2131886545;

    public static int mock_vistas_val = 2131886546;

    public static int monetizacion_cobro = 2131886547;

    public static int monetizacion_gratuita = 2131886548;

    public static int msg_actualizando = 2131886549;

    public static int msg_agregado_carrito = 2131886550;

    public static int msg_editando = 2131886551;

    public static int msg_eliminando = 2131886552;

    public static int msg_eliminando_metodo = 2131886553;

    public static int msg_funcionalidad_proximamente = 2131886554;

    public static int msg_guardando = 2131886555;

    public static int msg_mostrando_todo = 2131886556;

    public static int msg_no_id_usuario = 2131886557;

    public static int msg_no_libros = 2131886558;

    public static int msg_pdf_seleccionado = 2131886559;

    public static int msg_registrando = 2131886560;

    public static int msg_seleccionada = 2131886561;

    public static int msg_seleccionar_precio = 2131886562;

    public static int msg_sin_novela_prueba = 2131886563;

    public static int msg_solicitud_enviada = 2131886564;

    public static int msg_subiendo = 2131886565;

    public static int nequi = 2131886631;

    public static int nombre_usuario = 2131886632;

    public static int notificaciones = 2131886634;

    public static int num_pagina = 2131886635;

    public static int numero_tarjeta_ejemplo = 2131886636;

    public static int obteniendo_ubicacion = 2131886637;

    public static int olvide_contrasena = 2131886638;

    public static int opcion_cobrar = 2131886639;

    public static int opcion_gratuito = 2131886640;

    public static int opcion_nueva_serie = 2131886641;

    public static int opcion_nuevo_volumen = 2131886642;

    public static int pack_1000_creditos = 2131886643;

    public static int pack_100_creditos = 2131886644;

    public static int pack_500_creditos = 2131886645;

    public static int pagar_ahora = 2131886646;

    public static int pagar_ahora_libro = 2131886647;

    public static int panel_administrador = 2131886648;

    public static int panel_control = 2131886649;

    public static int pasarela_de_pago = 2131886650;

    public static int pdf_seleccionado = 2131886656;

    public static int perfil_btn_credits = 2131886657;

    public static int perfil_btn_premium = 2131886658;

    public static int perfil_desc_credits = 2131886659;

    public static int perfil_desc_premium = 2131886660;

    public static int permiso_ubicacion_denegado = 2131886661;

    public static int placeholder_nombre_volumen = 2131887477;

    public static int placeholder_sinopsis_volumen = 2131887479;

    public static int plan_1_ano = 2131886662;

    public static int plan_1_mes = 2131886663;

    public static int plan_3_meses = 2131886664;

    public static int porcentaje_leido = 2131886665;

    public static int porcentaje_leido_formato = 2131886666;

    public static int precio_1000_creditos = 2131886667;

    public static int precio_100_creditos = 2131886668;

    public static int precio_120_cr = 2131886669;

    public static int precio_1_ano = 2131886670;

    public static int precio_1_mes = 2131886671;

    public static int precio_30_cr = 2131886672;

    public static int precio_3_meses = 2131886673;

    public static int precio_500_creditos = 2131886674;

    public static int precio_70_cr = 2131886675;

    public static int precio_creditos = 2131886676;

    public static int precio_ejemplo_premium = 2131886677;

    public static int precio_epico = 2131886678;

    public static int precio_estandar = 2131886679;

    public static int precio_one_shot = 2131886680;

    public static int pregunta_login = 2131886681;

    public static int pregunta_registro = 2131886682;

    public static int procesando_pago = 2131886683;

    public static int progreso_libro = 2131886684;

    public static int proximamente_portada = 2131886685;

    public static int pse = 2131886686;

    public static int recover_password_info = 2131886689;

    public static int recover_password_subtitle = 2131886690;

    public static int recover_password_title = 2131886691;

    public static int regla_1 = 2131886692;

    public static int regla_2 = 2131886693;

    public static int regla_3 = 2131886694;

    public static int regla_4 = 2131886695;

    public static int reportes_actividad = 2131886696;

    public static int resumen = 2131886697;

    public static int saldo_creditos = 2131886698;

    public static int sales_report_author_desc = 2131886699;

    public static int sales_report_growth_hint = 2131886700;

    public static int sales_report_monthly_income = 2131886701;

    public static int sales_report_new_author = 2131886702;

    public static int sales_report_new_purchase = 2131886703;

    public static int sales_report_purchase_desc = 2131886704;

    public static int sales_report_recent_activity = 2131886705;

    public static int sales_report_subtitle = 2131886706;

    public static int sales_report_title = 2131886707;

    public static int sales_report_today = 2131886708;

    public static int saludo_usuario = 2131886709;

    public static int seleccione_m_todo_de_pago = 2131886714;

    public static int stats_libro_usuario = 2131886722;

    public static int subir_nueva_obra = 2131886724;

    public static int subir_pdf = 2131886725;

    public static int subtitulo_reglas_traductor = 2131886726;

    public static int success_password_update = 2131886727;

    public static int success_username_update = 2131886728;

    public static int tab_favoritos = 2131886731;

    public static int tab_leyendo = 2131886732;

    public static int tab_mis_libros = 2131886733;

    public static int tab_pausado = 2131886734;

    public static int tag_premium = 2131886735;

    public static int tarjeta_credito = 2131886736;

    public static int tiempo_1_ano = 2131886738;

    public static int tiempo_1_mes = 2131886739;

    public static int tiempo_3_meses = 2131886740;

    public static int tipo_cuenta = 2131886741;

    public static int titulo_admin_libros = 2131886742;

    public static int titulo_administracion = 2131886743;

    public static int titulo_agregar_usuario = 2131886744;

    public static int titulo_app = 2131886745;

    public static int titulo_auditoria_traductor = 2131886746;

    public static int titulo_editar_libro = 2131886747;

    public static int titulo_editar_usuario = 2131886748;

    public static int titulo_eliminar_usuario = 2131886749;

    public static int titulo_lectura = 2131886750;

    public static int titulo_notificaciones = 2131886751;

    public static int titulo_perfil = 2131886752;

    public static int titulo_perfil_autor = 2131886753;

    public static int titulo_populares = 2131886754;

    public static int titulo_publicar = 2131886755;

    public static int titulo_recuperar = 2131886756;

    public static int titulo_registro = 2131886757;

    public static int titulo_reglas_traductor = 2131886758;

    public static int titulo_ventas_autor = 2131886759;

    public static int todas_las_novelas = 2131886760;

    public static int total = 2131886763;

    public static int total_valor_formato = 2131886764;

    public static int trending_book_desc = 2131886765;

    public static int trending_book_genres = 2131886766;

    public static int trending_book_title = 2131886767;

    public static int ubicacion_actual = 2131886768;

    public static int usar_huella = 2131886769;

    public static int usuario_free = 2131886770;

    public static int usuario_premium = 2131886771;

    public static int valor_cero_cop = 2131886772;

    public static int valor_ingresos_ejemplo = 2131886773;

    public static int ver_todos = 2131886774;

    public static int volver_inicio_sesion = 2131886775;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_AppValrelor = 2131951705;

    public static int Theme_AppValrelor = 2131952166;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;
  }
}
