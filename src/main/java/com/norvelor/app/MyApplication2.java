/*
 * Holds the app-wide checkout state in static fields: a cart of services and plans, each kept as
 * three parallel lists of name, value and id, a list of lunches to contract, and the current
 * student, user, payment reference, request id and gateway settings. Screens add and remove items
 * through the add and delete methods and read totals and counts. The payment code reads everything
 * back to build its request. Because all state is static, every screen shares it for as long as
 * the process lives.
 */
package com.norvelor.app;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication2 extends Application {

    /**
     * Services are stored as three lists that must stay the same length, with index i in each
     * describing the same service; within this class only addServicio and deleteServicio change
     * them, and they change all three together.
     */
    private static ArrayList<String> servicios_nombres = new ArrayList<String>();
    private static ArrayList<String> servicios_valor = new ArrayList<String>();
    private static ArrayList<String> servicios_ids = new ArrayList<String>();
    private static ArrayList<String> planes_nombres = new ArrayList<String>();
    private static ArrayList<String> planes_valor = new ArrayList<String>();
    private static ArrayList<String> planes_ids = new ArrayList<String>();

    /**
     * Public and mutable, so screens add and remove lunches here directly; lunches count toward
     * getTotal but not toward getNumero_items.
     */
    public static ArrayList<AlmuerzoModel> almuerzo_contratar = new ArrayList<>();
    public static AlmuerzoModel almuerzo_tmp;

    private static String codigo_estudiante = "0";
    private static String id_estudiante = "0";
    private static String nombre_estudiante = "0";
    private static String user_id = "0";
    private static String referencia = "";
    private static String endpoint = "";
    private static String login = "";
    private static String secret = "";
    private static String request_id = "";

    /**
     * Points a school-server URL at the address in the `servidor` system property (for example
     * http://127.0.0.1:8080), keeping its path and query from /ws/ on. Unset, the URL is unchanged.
     */
    public static String servidor(String url){
        String servidor = System.getProperty("servidor");
        if (servidor == null || servidor.isEmpty()){
            return url;
        }
        // Precondition when the property is set: url must contain /ws/, otherwise indexOf returns
        // -1 and substring throws StringIndexOutOfBoundsException.
        return servidor + url.substring(url.indexOf("/ws/"));
    }

    public static void addServicio (String nombre, String valor, String id){
        servicios_nombres.add(nombre);
        servicios_valor.add(valor);
        servicios_ids.add(id);
    }

    /**
     * An index outside 0..size-1 makes the first remove throw IndexOutOfBoundsException before any
     * list has changed, so the three lists stay aligned.
     */
    public static void deleteServicio (int position){
        servicios_nombres.remove(position);
        servicios_valor.remove(position);
        servicios_ids.remove(position);
    }


    /**
     * Returns the live list, not a copy, so a caller that changes it must change the matching
     * value and id lists too.
     */
    public static ArrayList<String> getServicios_nombres(){
        return servicios_nombres;
    }

    public static ArrayList<String> getServicios_valor(){
        return servicios_valor;
    }

    public static ArrayList<String> getServicios_ids(){
        return servicios_ids;
    }

    //control planes en el carrito de compras
    public static void addPlan (String nombre, String valor, String id){
        planes_nombres.add(nombre);
        planes_valor.add(valor);
        planes_ids.add(id);
    }

    public static void deletePlan (int position){
        planes_nombres.remove(position);
        planes_valor.remove(position);
        planes_ids.remove(position);
    }

    public static ArrayList<String> getPlanes_ids(){
        return planes_ids;
    }

    public static ArrayList<String> getPlanes_nombres(){
        return planes_nombres;
    }

    public static ArrayList<String> getPlanes_valor(){
        return planes_valor;
    }

    /**
     * Prices are parsed from their stored strings, so a non-numeric price makes Double.valueOf
     * throw NumberFormatException. Example: services 10.5 and 3, one plan at 20 and one lunch at
     * 4.25 sum to 37.75, returned as "37.75".
     */
    public static String getTotal() {
        double total = 0;

        for (int i=0;i<servicios_nombres.size();i++) {
            String valor = String.valueOf(servicios_valor.get(i));
            total +=Double.valueOf(valor);
        }

        for (int i=0;i<planes_nombres.size();i++){
            String valor = String.valueOf(planes_valor.get(i));
            total += Double.valueOf(valor);
        }

        for (int i =0;i<almuerzo_contratar.size(); i++){
            total += almuerzo_contratar.get(i).valor;
        }

        return round(total);
    }

    private static String round(double input){
        // %.2f formats in the default locale, which may write a comma as the decimal separator;
        // replacing it gives a period, so 13.5 becomes "13.50" on any device. %.2f adds no
        // grouping separators, so the decimal separator is the only comma that can appear.
        return String.format("%.2f", input).replace(",", ".");
    }


    public static String getCodigo_estudiante() {
        return codigo_estudiante;
    }

    public static String getNombre_estudiante(){
        return nombre_estudiante;
    }

    public static String getId_estudiante (){
        return id_estudiante;
    }

    public static String getUser_id(){
        return user_id;
    }

    public static void setCodigo_estudiante(String codigo) {
        codigo_estudiante = codigo;
    }

    public static void setNombre_estudiante(String nombre){
        nombre_estudiante = nombre;
    }

    public static void setId_estudiante(String id){
        id_estudiante = id;
    }

    public static void setUser_id(String id){
        user_id = id;
    }

    /**
     * Removes every plan and service whose name and id both match, not only the first. After a
     * removal the next entry shifts into index i, so i-- makes the loop test that index again:
     * services [(A,1),(A,1),(B,2)] with deleteProducto("A","1") remove index 0 twice and leave
     * [(B,2)].
     */
    public static void deleteProducto(String nombre, String id){
        for (int i=0;i<getServicios_nombres().size();i++){
            String servicio_nombre = getServicios_nombres().get(i);
            String servicio_id = getServicios_ids().get(i);
            if (servicio_nombre.equals(nombre)&&servicio_id.equals(id)){
                deleteServicio(i);
                i--;
            }
        }

        for (int i=0;i<getPlanes_nombres().size();i++){
            String plan_nombre = getPlanes_nombres().get(i);
            String plan_id = getPlanes_ids().get(i);
            if (plan_nombre.equals(nombre)&&plan_id.equals(id)){
                deletePlan(i);
                i--;
            }
        }
    }


    public static void set_referencia(String ref){
        referencia = ref;
    }

    public static String get_referencia(){
        return referencia;
    }


    public static void setEndpoint(String value){
        endpoint = value;
    }

    public static void setLogin (String value){
        login = value;
    }

    public static void setSecret(String value){
        secret = value;
    }

    public static String getEndpoint(){
        return endpoint;
    }

    public static String getLogin(){
        return login;
    }

    public static String getSecret(){
        return secret;
    }

    //request id
    public static void set_request_id (String id){
        request_id = id;
    }

    public static String get_request_id (){
        return request_id;
    }

    /**
     * Counts plans and services only, leaving out lunches; this equals the length of the lists
     * from getProductosNombres, getProductosIds and getProductosValor.
     */
    public static String getNumero_items(){
        int num = getPlanes_nombres().size()+getServicios_nombres().size();
        return String.valueOf(num);
    }

    /**
     * Builds a new list with plans first, then services; getProductosIds and getProductosValor use
     * the same order, so index i in all three describes the same item.
     */
    public static ArrayList<String> getProductosNombres(){
        ArrayList<String> productos = new ArrayList<String>();

        for (int i =0;i<getPlanes_nombres().size();i++){
            productos.add(getPlanes_nombres().get(i));
        }

        for (int i =0;i<getServicios_nombres().size();i++){
            productos.add(getServicios_nombres().get(i));
        }


        return productos;
    }

    public static ArrayList<String> getProductosIds (){
        ArrayList<String> productos = new ArrayList<String>();


        for (int i = 0;i<planes_ids.size();i++){
            productos.add(planes_ids.get(i));
        }

        for (int i =0;i<servicios_ids.size();i++){
            productos.add(servicios_ids.get(i));
        }

        return productos;
    }

    public static ArrayList<String> getProductosValor(){
        ArrayList<String> productos = new ArrayList<String>();

        for (int i =0;i<planes_valor.size();i++){
            productos.add(planes_valor.get(i));
        }

        for (int i =0;i<servicios_valor.size();i++){
            productos.add(servicios_valor.get(i));
        }

        return productos;
    }




}
