#!/bin/bash
# Starts the stand-in for the LLM provider servers (stubs/src/main/java/standin/llm) in the foreground:
# OpenAI, OpenRouter and the proxy's routes and Ollama on 127.0.0.1:11434 (plain HTTP, and the HTTPS proxy that
# ./start.sh points the game at for api.openai.com and openrouter.ai), Player2 on 127.0.0.1:4315.
# Options go to the stand-in: --http PORT, --player2 PORT, --keystore FILE, --storepass PASS.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if ! mvn -B -q install -DskipTests > target/build-llm.log 2>&1; then cat target/build-llm.log >&2; exit 1; fi
stubs/llm-keystore.sh >&2
cd stubs
exec java -cp "target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar" standin.llm.LlmStandIn "$@"
