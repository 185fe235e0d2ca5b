package me.elb.setsumeisho.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Esta clase se encarga de inicializar la carpeta para las instrucciones.
 * Crea una carpeta llamada "setsumeisho" si no existe y dentro, crea un
 * archivo "default.json" con un contenido predeterminado si tampoco existe.
 */
public class InstructionsFolderInitializer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FOLDER_NAME = "setsumeisho"; // Nombre de tu mod en config
    private static final String DEFAULT_FILE_NAME = "default.json";

    /**
     * Verifica y crea la carpeta y el archivo de instrucciones.
     * @param configDir El directorio de configuración.
     */
    public static void initialize(Path configDir) {
        // Errors are only logged; startup continues without the folder or file.
        try {
            // Resolves to configDir/setsumeisho; createDirectories below also creates any missing
            // parents.
            Path instructionsFolder = configDir.resolve(FOLDER_NAME);

            // 1. Verificar si la carpeta existe
            if (!Files.exists(instructionsFolder)) {
                // Si no existe, crearla
                Files.createDirectories(instructionsFolder);
                System.out.println("[Setsumeisho] La carpeta 'instructions' se ha creado en: " + instructionsFolder.toAbsolutePath());
            }

            // 2. Verificar si el archivo "default.json" existe dentro de la carpeta
            Path defaultFile = instructionsFolder.resolve(DEFAULT_FILE_NAME);
            // An existing default.json is never overwritten, so edits survive restarts; a deleted
            // one is recreated on the next run.
            if (!Files.exists(defaultFile)) {
                // Si no existe, crearlo con el contenido predeterminado
                createDefaultJsonFile(defaultFile);
                System.out.println("[Setsumeisho] El archivo 'default.json' se ha creado en: " + defaultFile.toAbsolutePath());
            } else {
                System.out.println("[Setsumeisho] La carpeta y los archivos ya se encuentran presentes en: " + instructionsFolder.toAbsolutePath());
            }

        } catch (IOException e) {
            System.err.println("[Setsumeisho] Se ha producido un error al intentar crear la carpeta o el archivo predeterminado: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Crea un archivo JSON con contenido predeterminado en la ruta especificada.
     * @param filePath La ruta completa donde se creará el archivo.
     * @throws IOException Si ocurre un error de entrada/salida al escribir el archivo.
     */
    private static void createDefaultJsonFile(Path filePath) throws IOException {
        // The file is a JSON array: one object per language, then one holding "config", then one
        // holding "cinematics".
        JsonArray rootArray = new JsonArray();

        // 1. Objeto de instrucción en Español
        JsonObject spanish = new JsonObject();
        spanish.addProperty("lang", "es");
        spanish.addProperty("title", "PATINES RESBALINES");
        spanish.addProperty("subtitle", "Juego 2");
        spanish.addProperty("title_controls", "Controles Especiales");
        spanish.addProperty("title_description", "Instrucciones");
        JsonArray controlsEs = new JsonArray();
        // A \n inside a string breaks the line; [[ICON:...]] tokens stay embedded in the text as
        // written.
        controlsEs.add("[[ICON:LEFT_CLICK]] Click izquierdo para golpear a un jugador y quitarle \n la bandera.");
        controlsEs.add("[[ICON:SPACE]] Presiona barra espaciadora \n múltiples veces mientras apretas [[ICON:CTRL]] lo más rápido \n posible para aumentar tu velocidad.");
        spanish.add("controls", controlsEs);
        spanish.addProperty("description", "Objetivo: Cuando suene el timbre, ve al color correcto con una bandera antes que el contador termine.");
        rootArray.add(spanish);

        // 2. Objeto de instrucción en Inglés
        JsonObject english = new JsonObject();
        english.addProperty("lang", "en");
        english.addProperty("title", "HAPPY WHEELS");
        english.addProperty("subtitle", "Game 2");
        english.addProperty("title_controls", "Special Controls");
        english.addProperty("title_description", "Instructions");
        JsonArray controlsEn = new JsonArray();
        controlsEn.add("[[ICON:LEFT_CLICK]] Left click to hit a player and remove their \n flag.");
        controlsEn.add("[[ICON:SPACE]] Press spacebar \n multiple times while holding [[ICON:CTRL]] as fast \n as possible to increase your speed.");
        english.add("controls", controlsEn);
        english.addProperty("description", "Objective: When the buzzer rings, go to the correct color with a flag before the timer runs out.");
        rootArray.add(english);

        // 3. Objeto de configuración
        JsonObject configObj = new JsonObject();
        JsonObject config = new JsonObject();
        // Timer text in hh:mm:ss form, here ten seconds.
        config.addProperty("timer", "00:00:10");
        // minimize_scale, minimize_position and every *_pos entry are two-number arrays; the other
        // *_scale entries are single numbers.
        JsonArray minimizeScale = new JsonArray();
        minimizeScale.add(0.36);
        minimizeScale.add(0.356);
        config.add("minimize_scale", minimizeScale);
        JsonArray minimizePosition = new JsonArray();
        minimizePosition.add(0.57);
        minimizePosition.add(0.395);
        config.add("minimize_position", minimizePosition);
        JsonArray titlePos = new JsonArray();
        titlePos.add(0.5);
        titlePos.add(0.08);
        config.add("title_pos", titlePos);
        JsonArray subtitlePos = new JsonArray();
        subtitlePos.add(0.5);
        subtitlePos.add(0.15);
        config.add("subtitle_pos", subtitlePos);
        JsonArray titleControlsPos = new JsonArray();
        titleControlsPos.add(0.02);
        titleControlsPos.add(0.2);
        config.add("title_controls_pos", titleControlsPos);
        JsonArray controlsPos = new JsonArray();
        controlsPos.add(0.5);
        controlsPos.add(0.25);
        config.add("controls_pos", controlsPos);
        JsonArray titleDescriptionPos = new JsonArray();
        titleDescriptionPos.add(0.02);
        titleDescriptionPos.add(0.65);
        config.add("title_description_pos", titleDescriptionPos);
        JsonArray descriptionPos = new JsonArray();
        descriptionPos.add(0.05);
        descriptionPos.add(0.7);
        config.add("description_pos", descriptionPos);
        config.addProperty("title_scale", 4.0);
        config.addProperty("subtitle_scale", 3.0);
        config.addProperty("title_controls_scale", 1.6);
        config.addProperty("controls_scale", 1.6);
        config.addProperty("title_description_scale", 1.6);
        config.addProperty("description_scale", 1.6);
        JsonArray timerPos = new JsonArray();
        timerPos.add(0.5);
        timerPos.add(0.01);
        config.add("timer_pos", timerPos);
        config.addProperty("timer_scale", 1.45);
        configObj.add("config", config);
        rootArray.add(configObj);

        // 4. Objeto de cinemáticas
        JsonObject cinematicsObj = new JsonObject();
        JsonObject cinematics = new JsonObject();
        JsonArray commands = new JsonArray();
        // Each command is a plain string with a "console_command: " or "wait: " prefix.
        commands.add("console_command: cam-server start wawa @a 10s");
        commands.add("wait: 10s");
        commands.add("console_command: say La cinemática ha finalizado.");
        cinematics.add("commands", commands);
        cinematicsObj.add("cinematics", cinematics);
        rootArray.add(cinematicsObj);

        // Escribir el array en el archivo
        try (FileWriter writer = new FileWriter(filePath.toFile())) {
            GSON.toJson(rootArray, writer);
        }
    }

    /**
     * Overload that converts the File to a Path and delegates.
     */
    public static void initialize(File configDir) {
        initialize(configDir.toPath());
    }
}
