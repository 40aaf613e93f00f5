/*
 * Holds app-wide state in static fields: user profile strings, payment-related strings, the
 * selected student, and a cart kept as four parallel arrays indexed by item position. The static
 * getters and setters read and write these fields directly, so any screen sees what another
 * stored. The cart helpers work together: setProductos_* fill one slot per array, and callers keep
 * numero_items and valor_total through their own setters. eliminar_todos removes one position from
 * all four arrays and adjusts both values, and reset_productos restores the empty 50-slot state.
 */
package com.norvelor.app;

import android.app.Application;

public class MyApplication extends Application {

    static String user_id;
    static String user_nombre;
    static String user_apellido;
    static String user_telefono;
    static String user_mail;
    static String user_direccion;
    static String endpoint;
    static String login;
    static String secret;
    static String descripcion;
    static String referencia;
    static String request_id;
    static String taxes;
    private static String estudiante_id;
    private static String Nombre_estudiante;
    private static String Codigo_estudiante;
    /**
     * Running cart total, read by get_Amount and get_Base and lowered by eliminar_todos.
     */
    static Double valor_total = 0.00;
    static Integer numero_items = 0;
    /**
     * The four arrays are parallel: index i in each describes the same item, so they must be
     * written and removed together.
     */
    static String[] productos_name = new String[50];
    static String[] productos_codigo = new String[50];
    static Double[] productos_valor = new Double[50];
    static String[] productos_id = new String[50];
    String codigo_estudiante = "";
    String nombre_estudiante = "";

    public static String getUser_id() { return user_id; }
    public static String get_user_nombre() { return user_nombre; }
    public static String get_user_apellido() { return user_apellido; }
    public static String get_user_telefono() { return user_telefono; }
    public static String get_user_mail() { return user_mail; }
    public static String get_user_direccion() { return user_direccion; }
    public static String get_referencia() { return referencia; }
    public static void set_referencia(String ref) { referencia = ref; }
    public static String get_descripcion() { return descripcion; }
    public static void set_descripcion(String descrip) { descripcion = descrip; }
    public static String get_taxes() { return taxes; }
    public static void set_taxes(String tax) { taxes = tax; }
    public static String get_request_id() { return request_id; }
    public static void set_request_id(String req_id) { request_id = req_id; }
    public static String get_login() { return login; }
    public static void set_login(String logn) { login = logn; }
    public static String get_secret() { return secret; }
    public static void set_secret(String secrt) { secret = secrt; }
    public static String get_endpoint() { return endpoint; }
    public static void set_endpoint(String endpnt) { endpoint = endpnt; }
    public static String get_estudiante_id() { return estudiante_id; }
    public static void set_estudiante_id(String estudianteid) { estudiante_id = estudianteid; }

    public static void setUser_id(String id) { user_id = id; }
    public static void set_user_nombre(String nombre) { user_nombre = nombre; }
    public static void set_user_apellido(String apellido) { user_apellido = apellido; }
    public static void set_user_telefono(String telefono) { user_telefono = telefono; }
    public static void set_user_mail(String mail) { user_mail = mail;}
    public static void set_user_direccion(String direccion) { user_direccion = direccion; }

    public static String getNombre_estudiante() {
        return Nombre_estudiante;
    }
    public static void setNombre_estudiante(String name) {
        Nombre_estudiante = name;
    }
    public static String getCodigo_estudiante() {
        return Codigo_estudiante;
    }
    public static void setCodigo_estudiante(String codigo) {
        Codigo_estudiante = codigo;
    }

    public static Double getValor_total() { return valor_total; }

    public static Double get_Amount() {
        // Rounds to two decimals with Math.round(x*100)/100d. For a total of 11.20, 11.20/1.12
        // gives 10.00, so this returns 1.20 and get_Base returns 10.00.
        return Math.round((getValor_total() - (getValor_total() / 1.12)) * 100) / 100d;
    }

    public static Double get_Base() {
        return Math.round((getValor_total() / 1.12) * 100) / 100d;
    }

    public static void setValor_total(Double total) {
        valor_total = total;
    }

    public static Integer getNumero_items() { return numero_items;}
    public static void setNumero_items(Integer numeroitems) { numero_items = numeroitems; }
    public static String[] getProductos_name() { return productos_name; }
    /**
     * position must lie within the array's current length, which is 50 after a reset and one less
     * after each removal; otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public static void setProductos_name(int position, String productosname) { productos_name[position]=productosname; }
    public static String[] getProductos_id() { return  productos_id; }
    public static void setProductos_id(int position, String productosid) {
        productos_id[position] = productosid;
    }
    public static String getProductos_codigo(int position) { return productos_codigo[position]; }
    public static void setProductos_codigo(int position, String productoscodigo) {
        productos_codigo[position] = productoscodigo;
    }
    public static Double[] getProductos_valor() { return productos_valor; }
    public static void setProductos_valor(int position, Double productosvalor) { productos_valor[position] = productosvalor; }

    /**
     * Copies every element except the one at indice into a new array one element shorter, so later
     * elements move down one index. An indice outside the array makes the copy overrun the shorter
     * array and throw; an empty array throws NegativeArraySizeException.
     */
    public static String[] eliminar_string(int indice, String[] array) {
        String[] nueva_array = new String[array.length - 1];
        int i = 0, k = 0;
        while (i < array.length){
            if (i != indice) nueva_array[k++] = array[i];
            i++;
        }
        return nueva_array;
    }

    public static Double[] eliminar_double(int indice, Double[] array) {
        Double[] nueva_array = new Double[array.length - 1];
        int i = 0, k = 0;
        while (i < array.length){
            if (i != indice) nueva_array[k++] = array[i];
            i++;
        }
        return nueva_array;
    }

    /**
     * Removes the item at indice from all four arrays, so each later item's position drops by one.
     * The total is lowered by the item's value only when the total is at least that value: with a
     * total of 5.0 and an item of 7.0, the total stays 5.0. A null value at indice throws
     * NullPointerException when unboxed.
     */
    public static void eliminar_todos(int indice) {
        Double valor_item = productos_valor[indice];
        Double valor_tmp = getValor_total();
        if(valor_tmp >= valor_item) {
            setValor_total(valor_tmp-valor_item);
        }
        productos_name = eliminar_string(indice, productos_name);
        productos_valor = eliminar_double(indice, productos_valor);
        productos_codigo = eliminar_string(indice, productos_codigo);
        productos_id = eliminar_string(indice, productos_id);
        numero_items--;
    }

    /**
     * Replaces all four arrays with fresh 50-slot ones and zeroes the count and the total,
     * restoring the capacity lost to removals.
     */
    public static void reset_productos() {
        productos_name = new String[50];
        productos_codigo = new String[50];
        productos_valor = new Double[50];
        productos_id = new String[50];
        numero_items = 0;
        valor_total = 0.0;
    }



}
