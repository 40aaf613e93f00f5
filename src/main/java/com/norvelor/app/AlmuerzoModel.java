/*
 * Plain holder for one lunch: its id, name, price, type and a list of yyyy-MM-dd dates. The
 * constructor stores the given list itself, not a copy.
 */
package com.norvelor.app;

import java.util.ArrayList;

public class AlmuerzoModel {
    public String id;
    public String nombre;
    public double valor;
    public String tipo;
    public ArrayList<String> dias;

    public AlmuerzoModel(String id, String nombre, double valor, String tipo, ArrayList<String> dias) {
        this.id = id;
        this.nombre = nombre;
        this.valor = valor;
        this.tipo = tipo;
        this.dias = dias;
    }
}
